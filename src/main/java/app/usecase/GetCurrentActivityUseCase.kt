/*
 * Produces a flow for the signed-in user's current work activity: Loading first, then a Success
 * holding the mapped activity or null, or an Error. Tokens are collected from the login
 * controller, and each AuthResult carrying both tokens drives one call to the activity endpoint
 * with auth headers. When a token is missing, the log-out flow is relayed instead. An AuthResult
 * that carries an exception is only logged. Any throwable raised inside the flow is logged and
 * passed to apiError by the catch operator.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ApiError
import app.errors.ErrorSource
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.JobMapper
import app.model.WorkActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.BaseResult
import result.Request
import result.Result
import timber.log.Timber

class GetCurrentActivityUseCase(
        private val lsaService: ApiService,
        private val authManager: LoginController,
        private val jobMapper: JobMapper,
        private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<WorkActivity?>>() {

    override suspend fun execute(request: Request?): Flow<BaseResult<WorkActivity?>> {
        return flow<BaseResult<WorkActivity?>> {
            emit(Result.Loading)
            // Every AuthResult that the token flow emits is handled in turn, so two emissions mean
            // two requests; emissions of other types are ignored.
            authManager.getFreshTokens().collect { result ->
                if (result is AuthResult) {
                    val authState = result.exception
                    val lsaAccessToken = result.accessToken
                    val endUserToken = result.endUserToken
                    // Both tokens are needed for the headers. If either is missing, the log-out
                    // flow is collected instead.
                    if (lsaAccessToken != null && endUserToken != null) {
                        Timber.d("Access token: ***")
                        // A non-null exception stops the request and its description is only
                        // logged, so collectors see nothing after Loading for this emission.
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
                            val currentActivityResult = lsaService.getActivityCurrent(authHeaders)
                            if (currentActivityResult.isSuccessful) {
                                // A successful response with an empty body still emits Success,
                                // carrying null rather than an activity.
                                currentActivityResult.body()?.let {
                                    emit(Result.Success(jobMapper.map(it)))
                                } ?: emit(Result.Success(null))
                            } else {
                                // A null error body throws here, and the throwable ends the flow
                                // and reaches the catch below.
                                val errResp = currentActivityResult.errorBody()!!
                                val error = errorMapper.map(
                                        errResp,
                                        currentActivityResult.code(),
                                        ErrorSource.NETWORK_RAIL
                                )
                                // Not being booked on is treated as having no current activity, so
                                // it yields Success(null) instead of an Error.
                                if (error == ApiError.USER_IS_NOT_BOOKED_ON) {
                                    emit(Result.Success(null))
                                } else {
                                    // The mapped error's own message is used first; errorMessage
                                    // derives one from the response only when apiMessage is null.
                                    emit(Result.Error(error, error.apiMessage ?: errorMessage(currentActivityResult)))
                                }
                            }
                        }
                    } else {
                        // The log-out's Loading and Success both surface as Loading. Only its Error
                        // passes through unchanged.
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
