package app.usecase

import app.auth.AuthResult
import app.login.LoginController
import app.mapper.UserDetailsMapper
import app.mapper.ErrorResponseMapper
import app.model2.UserDetails
import app.errors.ErrorSource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import network.ApiService
import result.Result
import result.Request
import net.openid.appauth.c_2
import java.util.HashMap

/**
 * Use case for finding the end user's details.
 */
class GetUserDetailsUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val userMapper: UserDetailsMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase() {
    /**
     * Returns user details
     */
    override suspend fun execute(request: Request) = flow {
        emit(Result.Loading)
        // The use case is passed in so the nested collector can reach its private service, mappers
        // and auth manager.
        authManager.getFlow().collect(UserDetailsCollector(this@GetUserDetailsUseCase, this))
    }.catch { error ->
        // Log the error
        mg.a_2.a.c(error)
        emitError(this, error)
    }

    /**
     * Maps each AuthResult from the auth manager to user-detail results on the downstream
     * collector.
     */
    class UserDetailsCollector(
        private val useCase: GetUserDetailsUseCase,
        private val downstream: FlowCollector<Result<UserDetails>>
    ) : FlowCollector<AuthResult> {

        override suspend fun emit(value: AuthResult) {
            // Only AuthResult.Error values act. Their apiMessage and apiError carry the access and
            // end-user tokens.
            if (value is AuthResult.Error) {
                val accessToken = value.apiMessage
                val endUserToken = value.apiError
                // The fetch runs only when both tokens are present.
                if (accessToken != null && endUserToken != null) {
                    fetchUserDetails(useCase, downstream, value.authState, accessToken, endUserToken)
                } else {
                    // Without both tokens, collect the auth manager's request flow instead.
                    useCase.authManager.getRequest().collect(UserDetailsErrorHandler(downstream))
                }
            }
        }
    }

    companion object {
        /**
         * Emits Success or Error to downstream only when authState is null. Exceptions thrown here
         * reach the catch in execute, because this runs inside that flow's collection.
         */
        suspend fun fetchUserDetails(useCase: GetUserDetailsUseCase,
                                     downstream: FlowCollector<Result<UserDetails>>,
                                     authState: c_2?,
                                     accessToken: String?,
                                     endUserToken: String?) {

            mg.a_2.a.a("Access token: " + if (accessToken != null) "<redacted>" else "null")
            // A non-null authState is logged and nothing is emitted.
            if (authState != null) {
                mg.a_2.a.b(authState.X)
            } else {
                val headers = HashMap<String, String>()
                // Each header is added only when its token is non-null.
                accessToken?.let { headers["Authorization"] = "Bearer $it" }
                endUserToken?.let { headers["EndUser-Token"] = it }
                val response = useCase.lsaService.getUserDetails(headers)

                val userDetailsInfo = response.b
                // Success requires both a passing check and a non-null body.
                if (response.a() && userDetailsInfo != null) {
                    // Map the user details to the domain model.
                    val userDetails = useCase.userMapper.map(userDetailsInfo)
                    downstream.emit(Result.Success(userDetails))
                } else {
                    // response.c!! throws when c is null; the outer catch then reports it.
                    val error = useCase.errorMapper.map(response.c!!, response.a.X, ErrorSource.FEDERATION)
                    // Falls back to the response-derived message when the mapped error has none.
                    val apiMessage = error.apiMessage ?: useCase.getErrorMessage(response)
                    downstream.emit(Result.Error(error, apiMessage))
                }
            }
        }
    }
}
