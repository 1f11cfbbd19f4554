package app.mapper;

import a2.j_2;
import a2.s_2;

import ag.f0_2;
import ag.f1_2;

import app.errors.ApiError;
import app.errors.ApiErrorGenerator;
import app.errors.ErrorStrategy;
import app.model.ErrorResponse;

import ff.f_2;

import q1.l_2;

import re.a0_2;

import yd.i_2;

import java.io.IOException;

public final class ErrorResponseMapper {
    public s_2 objectMapper;
    private final ApiErrorGenerator apiErrorGenerator;

    /**
     * Turns an error response into an ApiError. A body that cannot be read or parsed never escapes
     * as an exception; it falls back by status code.
     */
    public final ApiError map(a0_2 response, int statusCode, ErrorStrategy errorStrategy) {
        i_2.f(response, "response");
        i_2.f(errorStrategy, "errorStrategy");
        ErrorResponse errorResponse;
        try {
            s_2 mapper = getObjectMapper();
            f_2 body = response.d();
            String content;
            try {
                // The body is closed on both the failure and the success path.
                content = body.S(se.f_2.h(body, f1_2.e(response.c())));
            } catch (Throwable throwable) {
                // Close the body before passing the failure on.
                f0_2.c(body, throwable);
                throw throwable;
            }
            f0_2.c(body, null);
            // This exception is caught below and also yields the empty fallback.
            if (content == null) {
                throw new IllegalArgumentException(String.format("argument \"%s\" is null", "content"));
            }
            j_2 javaType = mapper.V.k(ErrorResponse.class);
            Object value;
            try {
                value = mapper.c(mapper.U.q(content), javaType);
            } catch (l_2 exception) {
                throw exception;
            } catch (IOException exception) {
                throw a2.l_2.g(exception);
            }
            errorResponse = (ErrorResponse) value;
        } catch (Exception exception) {
            // An unreadable body falls back to an empty error response.
            errorResponse = new ErrorResponse();
        }
        // Without a code, status 404 gives SERVICE_DOWN and every other status, including parse
        // failures, gives GENERIC.
        if (errorResponse.getCode() == null) {
            if (statusCode == 404) {
                return ApiError.SERVICE_DOWN;
            }
            return ApiError.GENERIC;
        }
        ApiErrorGenerator generator = this.apiErrorGenerator;
        Integer code = errorResponse.getCode();
        // The code is known to be non-null from the check above.
        i_2.c(code);
        return generator.generateError(errorStrategy, code, errorResponse.getMessage());
    }

    public ErrorResponseMapper(ApiErrorGenerator apiErrorGenerator) {
        i_2.f(apiErrorGenerator, "apiErrorGenerator");
        this.apiErrorGenerator = apiErrorGenerator;
    }

    /**
     * The mapper is injected after construction. Calling this before injection never returns a
     * mapper.
     */
    public final s_2 getObjectMapper() {
        s_2 mapper = this.objectMapper;
        if (mapper != null) {
            return mapper;
        }
        i_2.l("objectMapper");
        throw null;
    }

    public final void setObjectMapper(s_2 objectMapper) {
        i_2.f(objectMapper, "<set-?>");
        this.objectMapper = objectMapper;
    }
}
