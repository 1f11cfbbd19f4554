/*
 * Turns a failed HTTP response body into an ApiError. It reads the body as text and parses it into
 * an ErrorResponse with the injected Jackson ObjectMapper. It then either picks a fallback error
 * from the status code or passes the strategy, code and message to ApiErrorGenerator. The
 * ObjectMapper is injected into a field after construction, so it must be set before map is
 * called.
 */
package app.mapper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import kotlin.io.CloseableKt;

import app.errors.ApiError;
import app.errors.ApiErrorGenerator;
import app.errors.ErrorSource;
import app.model.ErrorResponse;

import okio.BufferedSource;

import com.fasterxml.jackson.core.JsonProcessingException;

import okhttp3.ResponseBody;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class ErrorResponseMapper {
    public ObjectMapper objectMapper;
    private final ApiErrorGenerator apiErrorGenerator;

    public final ApiError map(ResponseBody response, int statusCode, ErrorSource errorStrategy) {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(errorStrategy, "errorStrategy");
        ErrorResponse errorResponse;
        try {
            // This call sits inside the try, so an unset mapper also ends in the empty-response
            // fallback below.
            ObjectMapper mapper = getObjectMapper();
            BufferedSource body = response.source();
            String content;
            try {
                // Reads the whole body into one string; the source is closed afterwards whether or
                // not this succeeds.
                content = response.string();
            } catch (Throwable throwable) {
                // Close the body before passing the failure on.
                CloseableKt.closeFinally(body, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(body, null);
            if (content == null) {
                throw new IllegalArgumentException(String.format("argument \"%s\" is null", "content"));
            }
            JavaType javaType = mapper.getTypeFactory().constructType(ErrorResponse.class);
            Object value;
            try {
                // JSON errors pass through unchanged and other I/O failures are wrapped as
                // JsonMappingException; the outer handler catches both.
                value = mapper.readValue(mapper.getFactory().createParser(content), javaType);
            } catch (JsonProcessingException exception) {
                throw exception;
            } catch (IOException exception) {
                throw com.fasterxml.jackson.databind.JsonMappingException.fromUnexpectedIOE(exception);
            }
            errorResponse = (ErrorResponse) value;
        } catch (Exception exception) {
            // An unreadable body falls back to an empty error response.
            errorResponse = new ErrorResponse();
        }
        // Without a code the status decides: 404 gives SERVICE_DOWN, and anything else, such as
        // 500, gives GENERIC.
        if (errorResponse.getCode() == null) {
            if (statusCode == 404) {
                return ApiError.SERVICE_DOWN;
            }
            return ApiError.GENERIC;
        }
        Integer code = errorResponse.getCode();
        Intrinsics.checkNotNull(code);
        // checkNotNull only repeats the null check made above.
        return this.apiErrorGenerator.generateError(errorStrategy, code, errorResponse.getMessage());
    }

    public ErrorResponseMapper(ApiErrorGenerator apiErrorGenerator) {
        Intrinsics.checkNotNullParameter(apiErrorGenerator, "apiErrorGenerator");
        this.apiErrorGenerator = apiErrorGenerator;
    }

    /**
     * Throws UninitializedPropertyAccessException while objectMapper is still null.
     */
    public final ObjectMapper getObjectMapper() {
        ObjectMapper mapper = this.objectMapper;
        if (mapper != null) {
            return mapper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("objectMapper");
        throw null;
    }

    public final void setObjectMapper(ObjectMapper objectMapper) {
        Intrinsics.checkNotNullParameter(objectMapper, "<set-?>");
        this.objectMapper = objectMapper;
    }
}
