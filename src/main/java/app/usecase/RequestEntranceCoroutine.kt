/*
 * Builds the suspend body that the entrance-request flow runs. It emits Loading, then either hands
 * the token state to fetchRequestEntrance or falls back to log-out.
 */
package app.usecase

import app.auth.AuthResult
import app.request.EnterSiteRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

/**
 * Emits Loading, then calls fetchRequestEntrance when both tokens exist. Otherwise it logs out and relays
 * the result through OptionalResultCollector.
 */
internal fun RequestEntranceUseCase.RequestEntranceCoroutine(
        request: EnterSiteRequest?
): suspend (FlowCollector<BaseResult<Any?>>) -> Unit = { collector: FlowCollector<BaseResult<Any?>> ->
    collector.emit(Result.Loading)
    authManager.getFreshTokens().collect { result ->
        if (result is AuthResult) {
            // The exception is passed on unchecked; fetchRequestEntrance receives it together with
            // the tokens.
            val authState = result.exception
            val lsaAccessToken = result.accessToken
            val endUserToken = result.endUserToken
            if (lsaAccessToken != null && endUserToken != null) {
                // The request is asserted non-null only on this path, so a null request fails with
                // a NullPointerException once both tokens are present.
                fetchRequestEntrance(collector, request!!, authState, lsaAccessToken, endUserToken)
            } else {
                authManager.logOut().collect(OptionalResultCollector<Any>(collector))
            }
        }
    }
}
