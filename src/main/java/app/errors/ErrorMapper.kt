package app.errors

/**
 * The server family an error body came from. Codes 40401 and 40901 mean a key error from
 * FEDERATION and a site or booking error from NETWORK_RAIL.
 */
enum class ErrorSource { FEDERATION, NETWORK_RAIL }

interface ApiErrorGenerator {
    fun generateError(source: ErrorSource, code: Int, message: String?): ApiError
}

class AuthErrorMapper
class HttpErrorMapper
class ServerErrorMapper
class TimeoutErrorMapper

/**
 * Picks the ApiError whose id is the body's code and gives it the body's message. An unknown code
 * gives GENERIC.
 */
class ErrorMapper(
    authErrorMapper: AuthErrorMapper,
    httpErrorMapper: HttpErrorMapper,
    serverErrorMapper: ServerErrorMapper,
    timeoutErrorMapper: TimeoutErrorMapper
) : ApiErrorGenerator {

    override fun generateError(source: ErrorSource, code: Int, message: String?): ApiError {
        val matches = ApiError.values().filter { it.id == code }
        // A shared id lists the key error (FEDERATION) first and the NETWORK_RAIL error second.
        val error = if (matches.size > 1) matches[source.ordinal] else matches.firstOrNull() ?: ApiError.GENERIC
        error.apiMessage = message
        return error
    }
}
