/*
 * Runs the site-alarm fetch against a caller-supplied collector. It emits Loading first, then gets
 * fresh tokens and hands valid pairs to the use case's fetchSiteAlarms. It has no catch of its
 * own, so exceptions reach whoever invokes it.
 */
package app.usecase

import app.auth.AuthResult
import app.model.SiteAlarm
import app.request.AlarmsRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

class GetSiteAlarmsCoroutine(
    private val useCase: app.usecase.GetSiteAlarmsUseCase,
    private val request: AlarmsRequest
) {
    suspend operator fun invoke(collector: FlowCollector<BaseResult<List<SiteAlarm>>>) {
        collector.emit(Result.Loading)
        // Values from the token flow that are not AuthResult are skipped without any emission.
        useCase.authManager.getFreshTokens().collect { authResult ->
            if (authResult is AuthResult) {
                val token = authResult.accessToken
                val endUserToken = authResult.endUserToken
                if (token != null && endUserToken != null) {
                    useCase.fetchSiteAlarms(collector, request, authResult.exception, token, endUserToken)
                } else {
                    // Without both tokens, the auth manager's log-out result is passed on and no
                    // fetch runs.
                    useCase.authManager.logOut().collect(SiteAlarmsIdleCollector<Any>(collector))
                }
            }
        }
    }
}
