/*
 * Builds the suspend body that the key-assignment flow runs. It emits Loading, then either hands
 * the token state to fetchKeyOwner or falls back to log-out.
 */
package app.usecase

import app.auth.AuthResult
import app.model.KeyOwner
import app.request.KeyAssignmentInfoRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

/**
 * Emits Loading, then calls fetchKeyOwner when both tokens exist. Otherwise it logs out and relays
 * the result through KeyOwnerIdleCollector.
 */
internal fun GetKeyAssignmentInfoUseCase.KeyAssignmentInfoCoroutine(
        request: KeyAssignmentInfoRequest
): suspend (FlowCollector<BaseResult<KeyOwner>>) -> Unit = { collector: FlowCollector<BaseResult<KeyOwner>> ->
    collector.emit(Result.Loading)
    authManager.getFreshTokens().collect { result ->
        if (result is AuthResult) {
            // The exception is not checked here; fetchKeyOwner receives it unchanged along with
            // the tokens.
            val authState = result.exception
            val lsaAccessToken = result.accessToken
            val endUserToken = result.endUserToken
            if (lsaAccessToken != null && endUserToken != null) {
                fetchKeyOwner(collector, request, authState, lsaAccessToken, endUserToken)
            } else {
                // The Any type argument lets this collector take the log-out flow's results and
                // relay them into the key-owner collector.
                authManager.logOut().collect(KeyOwnerIdleCollector<Any>(collector))
            }
        }
    }
}
