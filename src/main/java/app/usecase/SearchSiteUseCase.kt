/*
 * Searches for sites whose names match the request's query, as a flow of results. execute builds
 * the flow around SearchSiteCoroutine, which emits Loading, fetches fresh tokens and then calls
 * searchSites. A throwable raised inside the flow goes to SearchSiteErrorHandler, which logs it
 * and emits it as an error result. searchSites sends both tokens as headers and maps a usable body
 * into ListSite items. Any other response is turned into an error result using the NETWORK_RAIL
 * source.
 */
package app.usecase

import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.SiteMapper
import app.model.ListSite
import app.request.SearchSiteRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.openid.appauth.AuthorizationException
import network.ApiService
import result.BaseResult
import result.Request
import result.Result
import timber.log.Timber

/**
 * Finds the sites whose name contains the request's text.
 */
class SearchSiteUseCase(
    private val lsaService: ApiService,
    val authManager: LoginController,
    private val siteMapper: SiteMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<List<ListSite>>>() {

    /**
     * The cast runs before any flow exists, so a null or non-search request throws straight to the
     * caller and never reaches the catch below.
     */
    override suspend fun execute(request: Request?) = (request as SearchSiteRequest).let { searchRequest ->
        flow<BaseResult<List<ListSite>>> { SearchSiteCoroutine(this@SearchSiteUseCase, searchRequest)(this) }
            .catch { SearchSiteErrorHandler(this@SearchSiteUseCase)(this, it) }
    }

    /** Emits the sites found, or the mapped error; an auth exception is only logged. */
    suspend fun searchSites(
        collector: FlowCollector<BaseResult<List<ListSite>>>,
        request: SearchSiteRequest,
        exception: AuthorizationException?,
        token: String,
        endUserToken: String
    ) {
        // With an auth exception nothing more is emitted, so collectors see only the earlier
        // Loading.
        if (exception != null) {
            Timber.e(exception.errorDescription)
            return
        }
        val response = lsaService.findByPartialName(authHeaders(token, endUserToken), request.query)
        val sites = response.body()
        // Success needs both a successful status and a non-null body.
        if (response.isSuccessful && sites != null) {
            collector.emit(Result.Success(siteMapper.map(sites)))
        } else {
            val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.NETWORK_RAIL)
            // The API's own message wins; errorMessage(response) fills in only when the mapped
            // error has none.
            collector.emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
        }
    }
}
