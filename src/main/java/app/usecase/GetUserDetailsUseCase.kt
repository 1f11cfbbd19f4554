/*
 * Loads the end user's details from the API as a flow of results. execute emits Loading, then
 * collects fresh tokens from the auth manager into UserDetailsCollector. For each token result,
 * that collector calls fetchUserDetails when both tokens are present, and otherwise collects a
 * logout into UserDetailsIdleCollector. fetchUserDetails puts the tokens into headers, calls the
 * service, and emits either a mapped Success or an Error with the best message available. Any
 * exception along this path is logged and passed to emitError by the catch.
 */
package app.usecase

import app.auth.AuthResult
import app.login.LoginController
import app.mapper.UserDetailsMapper
import app.mapper.ErrorResponseMapper
import app.model.UserDetails
import app.errors.ErrorSource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.Result
import result.Request
import net.openid.appauth.AuthorizationException
import result.BaseResult
import timber.log.Timber
import java.util.HashMap

/**
 * Use case for finding the end user's details.
 */
class GetUserDetailsUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val userMapper: UserDetailsMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<UserDetails>>() {
    /**
     * Returns user details
     */
    override suspend fun execute(request: Request?) = flow<BaseResult<UserDetails>> {
        emit(Result.Loading)
        // Every AuthResult from the token flow runs one fetch or one logout, so downstream can
        // receive more than one result after Loading.
        authManager.getFreshTokens().collect(UserDetailsCollector(this@GetUserDetailsUseCase, this))
    }.catch { error ->
        // Log the error
        Timber.e(error)
        emitError(this, error)
    }

    class UserDetailsCollector(
        private val useCase: GetUserDetailsUseCase,
        private val downstream: FlowCollector<BaseResult<UserDetails>>
    ) : FlowCollector<AuthResult> {

        override suspend fun emit(value: AuthResult) {
            // Each AuthResult carries the access and end-user tokens.
            if (value is AuthResult) {
                val accessToken = value.accessToken
                val endUserToken = value.endUserToken
                // The auth exception is passed on even when both tokens exist; fetchUserDetails
                // then skips the request and only logs it.
                if (accessToken != null && endUserToken != null) {
                    fetchUserDetails(useCase, downstream, value.exception, accessToken, endUserToken)
                } else {
                    // Without both tokens, log out through the auth manager instead.
                    useCase.authManager.logOut().collect(UserDetailsIdleCollector<Any>(downstream))
                }
            }
        }
    }

    companion object {
        /**
         * Because it lives in the companion, it takes the use case as a parameter, and being
         * inside the same class it can still reach the private service and mappers.
         */
        suspend fun fetchUserDetails(useCase: GetUserDetailsUseCase,
                                     downstream: FlowCollector<BaseResult<UserDetails>>,
                                     authState: AuthorizationException?,
                                     accessToken: String?,
                                     endUserToken: String?) {

            Timber.d("Access token: " + if (accessToken != null) "<redacted>" else "null")
            // An authorization exception ends the call with only a log line, so nothing follows
            // Loading for this token result.
            if (authState != null) {
                Timber.e(authState.errorDescription)
            } else {
                val headers = HashMap<String, String>()
                accessToken?.let { headers["Authorization"] = "Bearer $it" }
                endUserToken?.let { headers["EndUser-Token"] = it }
                val response = useCase.lsaService.getUserDetails(headers)

                val userDetailsInfo = response.body()
                if (response.isSuccessful && userDetailsInfo != null) {
                    // Map the user details to the domain model.
                    val userDetails = useCase.userMapper.map(userDetailsInfo)
                    downstream.emit(Result.Success(userDetails))
                } else {
                    // errorBody()!! throws when there is none; the outer catch then reports it.
                    val error = useCase.errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.FEDERATION)
                    // The mapped API message is used first, and getErrorMessage on the raw
                    // response is the fallback when that message is null.
                    val apiMessage = error.apiMessage ?: useCase.getErrorMessage(response)
                    downstream.emit(Result.Error(error, apiMessage))
                }
            }
        }
    }
}
