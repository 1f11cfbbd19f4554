/*
 * Emits Loading, then gets fresh tokens. For each token result it logs out, logs an auth failure,
 * or calls the current-activity-request endpoint and emits the mapped status or a mapped error.
 * Anything thrown inside the flow is logged and turned into an error result by emitError.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.RequestStatusMapper
import app.model.RequestStatus
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.BaseResult
import result.Request
import result.Result
import timber.log.Timber

/**
 * Fetches the status of the user's current activity request (entrance or exit, pending, approved
 * or rejected, or none).
 */
class GetRequestStatusUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val requestStatusMapper: RequestStatusMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<RequestStatus>>() {

    override suspend fun execute(request: Request?) = flow<BaseResult<RequestStatus>> {
        emit(Result.Loading)
        // Every token result the auth manager emits is handled in turn, so one collection can emit
        // more than one result.
        authManager.getFreshTokens().collect { result: AuthResult ->
            val accessToken = result.accessToken
            val endUserToken = result.endUserToken
            // Missing tokens are checked before the auth exception, so a result with a null token
            // and an exception logs out without logging the exception.
            if (accessToken == null || endUserToken == null) {
                authManager.logOut().collect(RequestStatusIdleCollector<Any>(this))
            } else if (result.exception != null) {
                // Nothing follows Loading on this path; no status or error is emitted for this
                // token result.
                Timber.e(result.exception.errorDescription)
            } else {
                val response = lsaService.getActivityRequestCurrent(authHeaders(accessToken, endUserToken))
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    emit(Result.Success(requestStatusMapper.map(body)))
                } else {
                    val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.NETWORK_RAIL)
                    emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
                }
            }
        }
    }.catch { cause ->
        Timber.e(cause)
        emitError(this, cause)
    }
}
