package app.login

import kotlinx.coroutines.flow.FlowCollector
import net.openid.appauth.AuthState
import result.BaseResult
import result.Result
import kotlin.coroutines.Continuation

/**
 * The block behind LoginController.logOut(), the log-out: forgets the signed-in user's tokens
 * (the sign-in endpoints stay known), then emits whether a user is still signed in.
 */
class LogOutBlock(
    private val manager: AppAuthManager,
    private val loggedIn: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (FlowCollector<in BaseResult<*>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<in BaseResult<*>>) {
        val current = manager.stateStore.getAuthState()
        val cleared = current.authorizationServiceConfiguration?.let { AuthState(it) } ?: AuthState()
        current.lastRegistrationResponse?.let { cleared.update(it) }
        manager.stateStore.replace(cleared)
        collector.emit(Result.Success(loggedIn))
    }
}
