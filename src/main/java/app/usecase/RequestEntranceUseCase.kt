package app.usecase

import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.request.EnterSiteRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.openid.appauth.AuthorizationException
import network.ApiService
import result.BaseResult
import result.Request
import result.Result
import timber.log.Timber

/**
 * Asks the server to let the user enter a site: the site, whether the work is intrusive, its
 * duration and job reference, and the alarm status the user chose.
 */
class RequestEntranceUseCase(
    private val lsaService: ApiService,
    val authManager: LoginController,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<Any?>>() {

    fun createFlow(request: EnterSiteRequest?): Flow<BaseResult<Any?>> =
        flow(RequestEntranceCoroutine(request)).catch(RequestEntranceErrorHandler())

    override suspend fun execute(request: Request?) = createFlow(request as EnterSiteRequest?)

    /** Emits Success once the server took the request, or the mapped error; an auth exception is only logged. */
    suspend fun fetchRequestEntrance(
        collector: FlowCollector<BaseResult<Any?>>,
        request: EnterSiteRequest,
        exception: AuthorizationException?,
        accessToken: String,
        endUserToken: String
    ) {
        if (exception != null) {
            Timber.e(exception.errorDescription)
            return
        }
        val response = lsaService.requestEntrance(
            authHeaders(accessToken, endUserToken), request.siteId, request.intrusive, request.estimatedDuration,
            request.jobReference, request.status
        )
        if (response.isSuccessful) {
            // The response body is not read, so success carries a placeholder object.
            collector.emit(Result.Success(Any()))
        } else {
            val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.NETWORK_RAIL)
            collector.emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
        }
    }
}
