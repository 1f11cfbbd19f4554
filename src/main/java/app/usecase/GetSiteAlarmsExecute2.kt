package app.usecase

import app.auth.AuthResult
import app.model2.SiteAlarm
import app.request.AlarmsRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

class GetSiteAlarmsExecute2(
    private val useCase: app.usecase.GetSitesUseCase,
    private val request: AlarmsRequest
) {
    /**
     * Emits into the caller's collector without a catch, so failures reach the caller.
     */
    suspend operator fun invoke(collector: FlowCollector<BaseResult<List<SiteAlarm>>>) {
        collector.emit(Result.Loading)
        useCase.authManager.getFreshTokens().collect { authResult ->
            if (authResult is AuthResult) {
                val token = authResult.accessToken
                val endUserToken = authResult.endUserToken
                if (token != null && endUserToken != null) {
                    useCase.fetchSites(collector, request, authResult.exception, token, endUserToken)
                } else {
                    // Without both tokens, the auth manager's request results are passed on and no
                    // fetch runs.
                    useCase.authManager.logOut().collect(ListOfItemsCollector<Any>(collector))
                }
            }
        }
    }
}
