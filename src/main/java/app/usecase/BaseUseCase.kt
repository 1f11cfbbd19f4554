package app.usecase

import app.errors.ApiError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.ConnectivityInterceptor
import result.DataSource
import result.Request
import result.Result
import java.net.SocketTimeoutException

/**
 * The base of the use cases: execute builds the flow of results for a request, fetch is the
 * callers' name for it, and a failure thrown inside the flow becomes a Result.Error.
 */
abstract class BaseUseCase<T> : DataSource<T, Request> {

    abstract suspend fun execute(request: Request?): Flow<T>

    override suspend fun fetch(request: Request?): Flow<T> = execute(request)

    @JvmName("emitErrorTo")
    suspend fun emitError(collector: FlowCollector<Result<Nothing>>, cause: Throwable) = collector.emitError(cause)

    /**
     * No network gives NO_INTERNET_CONNECTION, a timeout SERVICE_DOWN, anything else GENERIC with
     * the failure's message.
     */
    suspend fun FlowCollector<Result<Nothing>>.emitError(cause: Throwable) = emit(
        when (cause) {
            is ConnectivityInterceptor.NoNetworkException -> Result.Error(ApiError.NO_INTERNET_CONNECTION, null)
            is SocketTimeoutException -> Result.Error(ApiError.SERVICE_DOWN, null)
            else -> Result.Error(ApiError.GENERIC, cause.message)
        }
    )

    suspend fun FlowCollector<Result<Nothing>>.apiError(cause: Throwable) = emitError(cause)

    /** The headers that sign a call in: the access token as Bearer and the end-user token. */
    fun authHeaders(accessToken: String, endUserToken: String) =
        hashMapOf("Authorization" to "Bearer $accessToken", "EndUser-Token" to endUserToken)

    fun getErrorMessage(response: retrofit2.Response<*>): String? = response.message()

    fun errorMessage(response: retrofit2.Response<*>) = getErrorMessage(response)
}
