package app.mapper;

import a2.s_2;

import app.errors.ApiErrorGenerator;

import md.a_2;

/**
 * Builds a new ErrorResponseMapper on every get(), then injects the object mapper into it.
 */
public final class ErrorResponseMapperFactory implements a_2 {
    private final a_2<ApiErrorGenerator> apiErrorGeneratorProvider;
    private final a_2<s_2> objectMapperProvider;

    public ErrorResponseMapperFactory(a_2<ApiErrorGenerator> apiErrorGeneratorProvider, a_2<s_2> objectMapperProvider) {
        this.apiErrorGeneratorProvider = apiErrorGeneratorProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static ErrorResponseMapperFactory create(a_2<ApiErrorGenerator> apiErrorGeneratorProvider, a_2<s_2> objectMapperProvider) {
        return new ErrorResponseMapperFactory(apiErrorGeneratorProvider, objectMapperProvider);
    }

    public static ErrorResponseMapper newInstance(ApiErrorGenerator apiErrorGenerator) {
        return new ErrorResponseMapper(apiErrorGenerator);
    }

    @Override
    public ErrorResponseMapper get() {
        // The constructor takes only the generator. The object mapper must be set straight after,
        // or map() falls back to the generic errors.
        ErrorResponseMapper mapper = newInstance(this.apiErrorGeneratorProvider.get());
        ErrorResponseMapperMembersInjector.injectObjectMapper(mapper, this.objectMapperProvider.get());
        return mapper;
    }
}
