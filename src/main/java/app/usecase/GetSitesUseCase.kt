package app.usecase

import app.login.LoginController
import app.mapper.AlarmListMapper
import app.mapper.ErrorResponseMapper
import app.errors.ErrorSource
import app.model2.Site
import app.request.GetSitesRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.Result
import result.Request
import net.openid.appauth.c_2
import java.util.HashMap

/**
 * Use case for finding the sites.
 */
class GetSitesUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val siteMapper: AlarmListMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase() {
    /**
     * Returns the sites
     */
    override suspend fun execute(request: Request) = run {
        // This cast runs before the flow is built. A wrong request type throws from execute
        // itself, not inside the flow, so the catch below never sees it.
        val sitesRequest = request as GetSitesRequest
        flow {
            // With null authState and tokens, fetchSites always takes the header branch, and the
            // headers map stays empty.
            fetchSites(this, sitesRequest, null, null, null)
        }.catch { error ->
            // Log the error
            mg.a_2.a.c(error)
            emitError(this, error)
        }
    }

    suspend fun fetchSites(self: FlowCollector<Result<List<Site>>>,
                           request: GetSitesRequest?,
                           authState: c_2?,
                           accessToken: String?,
                           endUserToken: String?) {

        // Only whether a token is present is logged, never its value.
        mg.a_2.a.a("Access token: " + if (accessToken != null) "<redacted>" else "null")
        // A non-null authState is only logged; nothing is emitted to self on this path.
        if (authState != null) {
            mg.a_2.a.b(authState.X)
        } else {
            val headers = HashMap<String, String>()
            // Headers are added only for non-null tokens. "Bearer abc" is sent for token "abc".
            accessToken?.let { headers["Authorization"] = "Bearer $it" }
            endUserToken?.let { headers["EndUser-Token"] = it }
            // Throws when request is null on this branch.
            val siteId = request!!.siteId
            val response = lsaService.getMasterIpAddress(headers, siteId)
            val sitesInfo = response.b
            if (response.a() && sitesInfo != null) {
                val sites = siteMapper.map(sitesInfo)
                self.emit(Result.Success(sites))
            } else {
                val error = errorMapper.map(response.c!!, response.a.X, ErrorSource.NETWORK_RAIL)
                val apiMessage = error.apiMessage ?: getErrorMessage(response)
                self.emit(Result.Error(error, apiMessage))
            }
        }
    }
}
