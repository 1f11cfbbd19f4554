package app.mapper;

import a2.s_2;

/**
 * Fills the objectMapper field of an existing ErrorResponseMapper, which the constructor does not
 * take.
 */
public final class ErrorResponseMapperMembersInjector implements cd.a_2<ErrorResponseMapper> {
    private final md.a_2<s_2> objectMapperProvider;

    public ErrorResponseMapperMembersInjector(md.a_2<s_2> objectMapperProvider) {
        this.objectMapperProvider = objectMapperProvider;
    }

    public static cd.a_2<ErrorResponseMapper> create(md.a_2<s_2> objectMapperProvider) {
        return new ErrorResponseMapperMembersInjector(objectMapperProvider);
    }

    public static void injectObjectMapper(ErrorResponseMapper errorResponseMapper, s_2 objectMapper) {
        // Writes the field directly, skipping the argument check in setObjectMapper.
        errorResponseMapper.objectMapper = objectMapper;
    }

    @Override
    public void injectMembers(ErrorResponseMapper errorResponseMapper) {
        injectObjectMapper(errorResponseMapper, this.objectMapperProvider.get());
    }
}
