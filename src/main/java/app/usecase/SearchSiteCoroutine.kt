/*
 * Runs the site search against a caller-supplied collector. It emits Loading first, then gets
 * fresh tokens and passes valid pairs to the use case's searchSites. It has no catch here, so
 * exceptions propagate to the caller.
 */
package app.usecase

import app.auth.AuthResult
import app.model.ListSite
import app.request.SearchSiteRequest
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

class SearchSiteCoroutine(
    private val useCase: app.usecase.SearchSiteUseCase,
    private val request: SearchSiteRequest
) {
    suspend operator fun invoke(collector: FlowCollector<BaseResult<List<ListSite>>>) {
        collector.emit(Result.Loading)
        // Any token-flow value that is not AuthResult is ignored, so no search and no log-out
        // follow from it.
        useCase.authManager.getFreshTokens().collect { authResult ->
            if (authResult is AuthResult) {
                val token = authResult.accessToken
                val endUserToken = authResult.endUserToken
                if (token != null && endUserToken != null) {
                    useCase.searchSites(collector, request, authResult.exception, token, endUserToken)
                } else {
                    // Without both tokens, the auth manager's log-out result is passed on and no
                    // search runs.
                    useCase.authManager.logOut().collect(ListSitesIdleCollector<Any>(collector))
                }
            }
        }
    }
}
