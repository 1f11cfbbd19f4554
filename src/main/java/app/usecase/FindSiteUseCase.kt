package app.usecase

import app.auth.AuthResult
import app.model.Site
import app.request.FindSiteRequest
import result.BaseResult
import timber.log.Timber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import result.Result
import result.Request

/**
 * Use case for finding the sites.
 */
class FindSiteUseCase(private val findSiteByIdUseCase: FindSiteByIdUseCase) : BaseUseCase<BaseResult<Site>>() {
    /**
     * Returns the site
     */
    override suspend fun execute(request: Request?) = flow<BaseResult<Site>> {
        // This cast runs inside the flow, so a wrong request type throws during collection and
        // reaches the catch below.
        request as FindSiteRequest
        emit(Result.Loading)
        // Every AuthResult from the auth manager goes to the collector, which emits into this
        // flow's collector.
        findSiteByIdUseCase.authManager.getFreshTokens().collect(FindSiteCollector(findSiteByIdUseCase, this, request))
    }.catch { error ->
        // Log the error
        Timber.e(error)
        emitError(this, error)
    }

    class FindSiteCollector(private val findSiteByIdUseCase: FindSiteByIdUseCase,
                            private val downstream: FlowCollector<BaseResult<Site>>,
                            private val siteRequest: FindSiteRequest) : FlowCollector<AuthResult> {

        override suspend fun emit(value: AuthResult) {
            // Each AuthResult carries the access and end-user tokens.
            if (value is AuthResult) {
                val accessToken = value.accessToken
                val endUserToken = value.endUserToken
                // Both tokens must be non-null to fetch the site.
                if (accessToken != null && endUserToken != null) {
                    findSiteByIdUseCase.fetchSite(downstream, siteRequest, value.exception, accessToken, endUserToken)
                } else {
                    // Without both tokens, log out through the auth manager instead.
                    findSiteByIdUseCase.authManager.logOut().collect(SiteIdleCollector<Any>(downstream))
                }
            }
        }
    }
}
