/*
 * Supplies ErrorResponseMapper instances for dependency injection, building each one with an
 * ApiErrorGenerator and then injecting its ObjectMapper field.
 */
package app.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.errors.ApiErrorGenerator;

import javax.inject.Provider;

public final class ErrorResponseMapperFactory implements Provider<ErrorResponseMapper> {
    private final Provider<ApiErrorGenerator> apiErrorGeneratorProvider;
    private final Provider<ObjectMapper> objectMapperProvider;

    public ErrorResponseMapperFactory(Provider<ApiErrorGenerator> apiErrorGeneratorProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.apiErrorGeneratorProvider = apiErrorGeneratorProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    /**
     * create only stores the providers; nothing is resolved until get is called.
     */
    public static ErrorResponseMapperFactory create(Provider<ApiErrorGenerator> apiErrorGeneratorProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new ErrorResponseMapperFactory(apiErrorGeneratorProvider, objectMapperProvider);
    }

    /**
     * Only constructs the mapper; objectMapper must still be set before it can map.
     */
    public static ErrorResponseMapper newInstance(ApiErrorGenerator apiErrorGenerator) {
        return new ErrorResponseMapper(apiErrorGenerator);
    }

    @Override
    public ErrorResponseMapper get() {
        ErrorResponseMapper mapper = newInstance(this.apiErrorGeneratorProvider.get());
        ErrorResponseMapperMembersInjector.injectObjectMapper(mapper, this.objectMapperProvider.get());
        return mapper;
    }
}
