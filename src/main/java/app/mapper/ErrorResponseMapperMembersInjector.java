/*
 * Sets the ObjectMapper field of an existing ErrorResponseMapper, either from a stored provider or
 * from a value passed in directly.
 */
package app.mapper;

import javax.inject.Provider;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ErrorResponseMapperMembersInjector implements dagger.MembersInjector<ErrorResponseMapper> {
    private final Provider<ObjectMapper> objectMapperProvider;

    public ErrorResponseMapperMembersInjector(Provider<ObjectMapper> objectMapperProvider) {
        this.objectMapperProvider = objectMapperProvider;
    }

    public static dagger.MembersInjector<ErrorResponseMapper> create(Provider<ObjectMapper> objectMapperProvider) {
        return new ErrorResponseMapperMembersInjector(objectMapperProvider);
    }

    public static void injectObjectMapper(ErrorResponseMapper errorResponseMapper, ObjectMapper objectMapper) {
        // Writes the public field directly rather than going through setObjectMapper.
        errorResponseMapper.objectMapper = objectMapper;
    }

    @Override
    public void injectMembers(ErrorResponseMapper errorResponseMapper) {
        // Fetches a mapper from the provider on every call.
        injectObjectMapper(errorResponseMapper, this.objectMapperProvider.get());
    }
}
