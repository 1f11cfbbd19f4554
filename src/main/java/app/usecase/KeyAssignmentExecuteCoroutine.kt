/*
 * Drives a key-assignment request: invoke emits Loading, then the nested collector handles each
 * AuthResult from getFreshTokens. An Authorized result with both tokens goes to
 * fetchRequestEntrance, which emits onto the outer collector. An Authorized result missing a token
 * triggers logOut, whose results are relayed through ObjectResultCollector. Any other AuthResult
 * is ignored.
 */
package app.usecase

import app.auth.AuthResult
import app.request.KeyRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

/**
 * Runs one key request: emits Loading, then hands every auth result from the auth manager's
 * fresh-token flow to KeyAssignmentCollector.
 */
open class KeyAssignmentExecuteCoroutine (private val useCase: RequestEntranceUseCase, private val request: KeyRequest) {

    suspend operator fun invoke(collector: FlowCollector<BaseResult<*>>) {
        collector.emit(Result.Loading)
        // collect suspends until the token flow completes, so invoke returns only after every auth
        // result has been handled.
        useCase.authManager.getFreshTokens().collect(KeyAssignmentCollector(useCase, collector, request))
    }

    class KeyAssignmentCollector(private val useCase: RequestEntranceUseCase, private val collector: FlowCollector<BaseResult<*>>, private val request: KeyRequest): FlowCollector<AuthResult> {

        override suspend fun emit(value: AuthResult) {
            when (value) {
                is AuthResult.Authorized -> {
                    val accessToken = value.accessToken
                    val idToken = value.idToken
                    if (accessToken != null && idToken != null) {
                        useCase.fetchRequestEntrance(collector, request, value.authState, accessToken, idToken)
                    } else {
                        // Tokens missing: log out through the auth manager instead
                        useCase.authManager.logOut().collect(ObjectResultCollector(collector))
                    }
                }

                else -> {
                    return
                }
            }
        }
    }

}
