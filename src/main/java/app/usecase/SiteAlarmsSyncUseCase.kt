package app.usecase

import app.auth.AuthResult
import app.errors.ErrorSource
import timber.log.Timber
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.model2.RequestStatus
import app.request.SiteAlarmsSyncRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.openid.appauth.AuthorizationException
import network.ApiService
import result.Request
import result.BaseResult
import result.Result

/**
 * Syncs site alarms with the service. Needs both an access token and an end-user token.
 */
class SiteAlarmsSyncUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<Any?>>() {

    fun buildFlow(request: SiteAlarmsSyncRequest?): Flow<BaseResult<Any?>> {
        return flow<BaseResult<Any?>> {
            // Loading goes out before any auth work, so collectors always see it first.
            emit(Result.Loading)
            authManager.getFreshTokens().collect { authResult ->
                if (authResult is AuthResult) {
                    val token = authResult.accessToken
                    val endUserToken = authResult.endUserToken
                    if (token != null && endUserToken != null) {
                        fetchLsaData(
                            request,
                            authResult.exception,
                            token,
                            endUserToken
                        )
                    } else {
                        // At this point we do not seem to have a valid token
                        // so we request one from the authentication manager
                        authManager.logOut().collect(AnyResultCollector<Any>(this))
                    }
                }
            }
        }
            .catch {
                // Upstream failures are logged and emitted as an error result rather than ending
                // the flow with an exception.
                Timber.e(it)

                emitError(this, it)
            }
    }

    private suspend fun FlowCollector<BaseResult<Any?>>.fetchLsaData(
        request: SiteAlarmsSyncRequest?,
        exception: AuthorizationException? = null,
        token: String? = null,
        endUserToken: String? = null
    ) {
        // Only whether the token exists is logged, never its value.
        Timber.d("Access token: ${if (token != null) "present" else "missing"}")

        // An auth exception ends the call here, so collectors see only Loading.
        if (exception != null) {
            Timber.e(exception.errorDescription)
            return
        }

        val headers = HashMap<String, String>().apply {
            token?.let { put("Authorization", "Bearer $it") }
            endUserToken?.let { put("EndUser-Token", it) }
        }

        // A null request falls back to the exit-pending status id.
        val syncResponse = lsaService.requestExit(
            headers,
            request?.requestStatus ?: RequestStatus.EXIT_PENDING.id
        )

        if (syncResponse.isSuccessful()) {
            // The response body is not read, so success carries a placeholder object.
            emit(Result.Success(Any()))
        } else {
            val apiError =
                errorMapper.map(syncResponse.errorBody()!!, syncResponse.code(), ErrorSource.NETWORK_RAIL)

            emit(
                Result.Error(
                    apiError = apiError,
                    apiMessage = apiError.apiMessage ?: errorMessage(syncResponse)
                )
            )
        }
    }


    /**
     * A null request passes this cast; any other request type throws.
     */
    override suspend fun execute(request: Request?): Flow<BaseResult<Any?>> =
        buildFlow(request as SiteAlarmsSyncRequest?)
}
