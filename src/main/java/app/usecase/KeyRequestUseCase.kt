/*
 * Self-assigns a key by serial number and reports the outcome as a flow: Loading, then Success or
 * Error. Tokens come from the login controller. For each AuthResult with both tokens, headers are
 * built and keySelfAssign is called with the request's keySN. Missing tokens fall back to the
 * log-out flow, and an AuthResult carrying an exception is only logged. The body of a successful
 * response is never read, and throwables raised inside the flow go to apiError through catch.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.request.KeyRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.BaseResult
import result.Request
import result.Result
import timber.log.Timber

class KeyRequestUseCase(
        private val lsaService: ApiService,
        private val authManager: LoginController,
        private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<Any?>>() {

    override suspend fun execute(request: Request?): Flow<BaseResult<Any?>> {
        // The cast runs before the flow is built, so a request of any other type throws from
        // execute itself, outside the catch. A null request passes the cast.
        val keySelfAssignmentRequest = request as KeyRequest?
        return flow<BaseResult<Any?>> {
            emit(Result.Loading)
            authManager.getFreshTokens().collect { result ->
                if (result is AuthResult) {
                    val authState = result.exception
                    val lsaAccessToken = result.accessToken
                    val endUserToken = result.endUserToken
                    if (lsaAccessToken != null && endUserToken != null) {
                        Timber.d("Access token: ***")
                        authState?.let { exception ->
                            Timber.e(exception.errorDescription)
                        } ?: run {
                            val authHeaders = hashMapOf<String, String>().apply {
                                lsaAccessToken?.let {
                                    this["Authorization"] = "Bearer $lsaAccessToken"
                                }
                                endUserToken?.let {
                                    this["EndUser-Token"] = endUserToken
                                }
                            }
                            // A null request fails here with a NullPointerException, which the
                            // catch below handles.
                            val keySN = keySelfAssignmentRequest!!.keySN
                            val keyRequestResult = lsaService.keySelfAssign(authHeaders, keySN)
                            if (keyRequestResult.isSuccessful) {
                                // Success carries a fresh Any because nothing from the response is
                                // passed on.
                                emit(Result.Success(Any()))
                            } else {
                                val errResp = keyRequestResult.errorBody()!!
                                // Errors are mapped with the federation source, unlike the
                                // activity lookup. Every non-successful code becomes an Error,
                                // with no case mapped to Success.
                                val error = errorMapper.map(
                                        errResp,
                                        keyRequestResult.code(),
                                        ErrorSource.FEDERATION
                                )
                                emit(Result.Error(error, error.apiMessage ?: errorMessage(keyRequestResult)))
                            }
                        }
                    } else {
                        // Log-out results are relayed as in the current-activity flow: Error passes
                        // through, and everything else becomes Loading.
                        authManager.logOut().collect { result ->
                            when (result) {
                                is Result.Error -> emit(result)
                                is Result.Loading,
                                is Result.Success<*> -> emit(Result.Loading)
                            }
                        }
                    }
                }
            }
        }.catch { cause ->
            Timber.e(cause)
            apiError(cause)
        }
    }
}
