/*
 * Finds who owns a key, looked up by its serial number. execute wraps KeyAssignmentInfoCoroutine
 * in a flow, with KeyAssignmentInfoErrorHandler as its catch. fetchKeyOwner does the lookup: it
 * calls the key-info endpoint with the caller's tokens as headers and emits either the mapped
 * owner or a mapped error.
 */
package app.usecase

import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.KeyOwnerMapper
import app.model.KeyOwner
import app.request.KeyAssignmentInfoRequest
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
 * Finds who owns a key: nobody, the signed-in user or another user.
 */
class GetKeyAssignmentInfoUseCase(
    private val lsaService: ApiService,
    val authManager: LoginController,
    private val keyOwnerMapper: KeyOwnerMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<KeyOwner>>() {

    /**
     * The cast runs when execute is called, before the flow exists, so a request of another type
     * throws from execute itself and the catch never sees it.
     */
    override suspend fun execute(request: Request?) =
        flow(KeyAssignmentInfoCoroutine(request as KeyAssignmentInfoRequest)).catch(KeyAssignmentInfoErrorHandler())

    /** Emits the key's owner, or the mapped error; an auth exception is only logged. */
    suspend fun fetchKeyOwner(
        collector: FlowCollector<BaseResult<KeyOwner>>,
        request: KeyAssignmentInfoRequest,
        exception: AuthorizationException?,
        accessToken: String,
        endUserToken: String
    ) {
        if (exception != null) {
            Timber.e(exception.errorDescription)
            // With an auth exception, nothing is emitted for this call.
            return
        }
        val response = lsaService.getKeyInfo(authHeaders(accessToken, endUserToken), request.keySN)
        val owner = response.body()
        // A successful response with an empty body also takes the error branch.
        if (response.isSuccessful && owner != null) {
            collector.emit(Result.Success(keyOwnerMapper.map(owner)))
        } else {
            val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.FEDERATION)
            // The API's own message is preferred, and the HTTP status message is the fallback.
            collector.emit(Result.Error(error, error.apiMessage ?: errorMessage(response)))
        }
    }
}
