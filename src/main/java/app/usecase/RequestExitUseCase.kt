/*
 * Asks the server to move the user's site status toward exit, as a cold flow. It emits Loading,
 * waits on fresh tokens, and sends the request with both tokens as headers, or collects the
 * log-out flow when a token is missing. A successful status gives a bare Success, and any other
 * status gives an Error built by the error mapper. The catch stage logs any throwable and passes
 * it to the inherited emitError.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ErrorSource
import timber.log.Timber
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.model.RequestStatus
import app.request.ExitSiteRequest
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
 * Asks the server to let the user leave the site. Needs both an access token and an end-user token.
 */
class RequestExitUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<Any?>>() {

    fun buildFlow(request: ExitSiteRequest?): Flow<BaseResult<Any?>> {
        return flow<BaseResult<Any?>> {
            emit(Result.Loading)
            // Only AuthResult values from the token flow trigger a request or a log-out.
            authManager.getFreshTokens().collect { authResult ->
                if (authResult is AuthResult) {
                    val token = authResult.accessToken
                    val endUserToken = authResult.endUserToken
                    if (token != null && endUserToken != null) {
                        fetchRequestExit(
                            request,
                            authResult.exception,
                            token,
                            endUserToken
                        )
                    } else {
                        // At this point we do not seem to have a valid token
                        // so we log out through the authentication manager
                        authManager.logOut().collect(AnyResultCollector<Any>(this))
                    }
                }
            }
        }
            .catch {
                Timber.e(it)

                emitError(this, it)
            }
    }

    private suspend fun FlowCollector<BaseResult<Any?>>.fetchRequestExit(
        request: ExitSiteRequest?,
        exception: AuthorizationException? = null,
        token: String? = null,
        endUserToken: String? = null
    ) {
        // The log records only whether a token exists, never its value.
        Timber.d("Access token: ${if (token != null) "present" else "missing"}")

        // An authorization error stops here after logging, and the collector sees only the earlier
        // Loading.
        if (exception != null) {
            Timber.e(exception.errorDescription)
            return
        }

        val headers = HashMap<String, String>().apply {
            token?.let { put("Authorization", "Bearer $it") }
            endUserToken?.let { put("EndUser-Token", it) }
        }

        // A null request, or one without a status, sends the EXIT_PENDING id.
        val exitResponse = lsaService.requestExit(
            headers,
            request?.requestStatus ?: RequestStatus.EXIT_PENDING.id
        )

        // The response body is ignored, so success carries a placeholder Any() rather than server
        // data.
        if (exitResponse.isSuccessful()) {
            emit(Result.Success(Any()))
        } else {
            val apiError =
                errorMapper.map(exitResponse.errorBody()!!, exitResponse.code(), ErrorSource.NETWORK_RAIL)

            emit(
                Result.Error(
                    apiError = apiError,
                    apiMessage = apiError.apiMessage ?: errorMessage(exitResponse)
                )
            )
        }
    }


    /**
     * The Request must be an ExitSiteRequest or null, or the cast throws before any flow exists.
     */
    override suspend fun execute(request: Request?): Flow<BaseResult<Any?>> =
        buildFlow(request as ExitSiteRequest?)
}
