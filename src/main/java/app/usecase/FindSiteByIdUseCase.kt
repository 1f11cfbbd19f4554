package app.usecase

import app.errors.ApiError
import app.errors.ErrorSource
import timber.log.Timber
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.SiteMapper
import app.model.SiteRecord
import app.model.Site
import app.request.FindSiteRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.BaseResult
import result.Request
import result.Result

open class FindSiteByIdUseCase(private val lsaService: ApiService, val authManager: LoginController, private val siteMapper: SiteMapper, private val errorMapper: ErrorResponseMapper) : BaseUseCase<BaseResult<*>>(){

    /**
     * Emits one Success or Error for request.siteId. If authState is non-null, its description is logged and
     * nothing is emitted.
     */
    suspend fun fetchSite(
        collector: FlowCollector<BaseResult<Site>>,
        request: FindSiteRequest,
        authState: net.openid.appauth.AuthorizationException?,
        accessToken: String?,
        idToken: String?
    ) {
        Timber.d("Access token present: ${accessToken != null}")
        if (authState != null) {
            Timber.e(authState.errorDescription)
            return
        }
        // Each header is added only when its token is non-null, so a missing token leaves the
        // header out entirely.
        val headers = HashMap<String, String>().apply {
            if (accessToken != null) {
                put("Authorization", "Bearer $accessToken")
            }
            if (idToken != null) {
                put("EndUser-Token", idToken)
            }
        }
        val response = lsaService.findById(headers, request.siteId)

        val site: SiteRecord? = response.body()

        if (response.isSuccessful && site != null) {
            val mappedSite = siteMapper.map(site)
            if (mappedSite != null) {
                collector.emit(Result.Success(mappedSite))
            } else {
                collector.emit(Result.Error(ApiError.MAPPER_INCOMPLETE_OBJECT, null))
            }
        } else {
            // This branch covers both an unsuccessful response and a successful one with no data.
            val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.NETWORK_RAIL)
            collector.emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
        }
    }

    override suspend fun execute(request: Request?): Flow<BaseResult<*>> {
        // The cast runs before the flow is built, so a non-FindSiteRequest throws here and never
        // reaches the catch of FindSiteUseCase.
        val findRequest = request as FindSiteRequest
        val findSiteUseCase = FindSiteUseCase(this)
        // The flow is cold. The site lookup starts only on collection, and its exceptions become
        // an Error result.
        return findSiteUseCase.execute(findRequest)
    }

}
