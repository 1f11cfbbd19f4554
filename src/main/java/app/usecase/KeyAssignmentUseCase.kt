package app.usecase

import app.errors.ApiError
import app.errors.ErrorSource
import app.log.AuthLog
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.SiteMapper
import app.model.SiteRecord
import app.request.AssignmentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.BaseResult
import result.Request
import result.Result

open class KeyAssignmentUseCase(private val lsaService: ApiService, private val authManager: LoginController, private val assignmentMapper: SiteMapper, private val errorMapper: ErrorResponseMapper) : UseCase(){

    /**
     * Emits one Success or Error for request.siteId. If authState is non-null, its X is logged and
     * nothing is emitted.
     */
    suspend fun fetchAssignment(
        collector: FlowCollector<BaseResult<*>>,
        request: AssignmentRequest,
        authState: net.openid.appauth.c_2?,
        accessToken: String?,
        idToken: String?
    ) {
        AuthLog.logger.log("Access token present: ${accessToken != null}")
        if (authState != null) {
            AuthLog.logger.logError(authState.X)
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

        val site: SiteRecord? = response.data

        if (response.isSuccessful && site != null) {
            val assignment = assignmentMapper.map(site)
            if (assignment != null) {
                collector.emit(Result.Success(assignment))
            } else {
                collector.emit(Result.Error(ApiError.MAPPER_INCOMPLETE_OBJECT, null))
            }
        } else {
            // This branch covers both an unsuccessful response and a successful one with no data.
            val error = errorMapper.map(response.errorBody!!, response.call.request, ErrorSource.NETWORK_RAIL)
            collector.emit(Result.Error(error, error.apiMessage ?: response.errorMessage))
        }
    }

    override suspend fun execute(request: Request): Flow<BaseResult<*>> {
        // The cast runs before the flow is built, so a non-AssignmentRequest throws here and never
        // reaches the catch below.
        val findRequest = request as AssignmentRequest
        val findSiteUseCase = FindSiteUseCase(this, findRequest)
        val nextErrorHandler = FindSiteErrorHandler(this)
        // The flow is cold. The site lookup starts only on collection, and its exceptions go to
        // FindSiteErrorHandler.
        return flow { findSiteUseCase(this) }.catch { nextErrorHandler(this, it) }
    }

}
