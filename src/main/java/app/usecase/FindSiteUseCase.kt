package app.usecase

import app.auth.AuthResult
import app.model2.Site
import app.request.SiteRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import result.Result
import result.Request

/**
 * Use case for finding the sites.
 */
class FindSiteUseCase(private val keyAssignmentUseCase: KeyAssignmentUseCase) : BaseUseCase() {
    /**
     * Returns the site
     */
    override suspend fun execute(request: Request) = flow {
        // This cast runs inside the flow, so a wrong request type throws during collection and
        // reaches the catch below.
        request as SiteRequest
        emit(Result.Loading)
        // Every AuthResult from the auth manager goes to the collector, which emits into this
        // flow's collector.
        keyAssignmentUseCase.authManager.getFlow().collect(FindSiteCollector(keyAssignmentUseCase, this, request))
    }.catch { error ->
        // Log the error
        mg.a_2.a.c(error)
        emitError(this, error)
    }

    class FindSiteCollector(private val keyAssignmentUseCase: KeyAssignmentUseCase,
                            private val downstream: FlowCollector<Result<Site>>,
                            private val siteRequest: SiteRequest) : FlowCollector<AuthResult> {

        override suspend fun emit(value: AuthResult) {
            // Only AuthResult.Error values are handled; other results are ignored. Its apiMessage
            // and apiError are read as the access and end-user tokens.
            if (value is AuthResult.Error) {
                val accessToken = value.apiMessage
                val endUserToken = value.apiError
                // Both tokens must be non-null to fetch the assignment.
                if (accessToken != null && endUserToken != null) {
                    KeyAssignmentUseCase.fetchAssignment(keyAssignmentUseCase, downstream, siteRequest, value.authState, accessToken, endUserToken)
                } else {
                    // Without both tokens, collect the auth manager's request flow instead.
                    keyAssignmentUseCase.authManager.getRequest().collect(FindSiteErrorHandler(downstream))
                }
            }
        }
    }
}
