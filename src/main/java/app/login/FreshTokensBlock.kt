package app.login

import app.auth.AuthResult
import events.ResultSink
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.Continuation

/**
 * The block behind LoginController.getFreshTokens(): asks AppAuth for fresh tokens (refreshing them if
 * they have expired) and sends them as one AuthResult, then ends the flow.
 */
class FreshTokensBlock(
    private val manager: AppAuthManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (ProducerScope<AuthResult>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<AuthResult>) {
        val sink = ResultSink {
            scope.trySend(it as AuthResult)
            scope.channel.close()
        }
        manager.stateStore.getAuthState()
            .performActionWithFreshTokens(manager.authService, AuthResultListener(manager, sink))
        scope.awaitClose()
    }
}
