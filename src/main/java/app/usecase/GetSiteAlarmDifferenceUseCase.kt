/*
 * Reports the alarm differences for one site as a cold flow. It emits Loading, waits on fresh
 * tokens from the login controller, then either calls the API with both tokens as headers or, when
 * a token is missing, collects the log-out flow. The response becomes Success through the alarm
 * mapper or Error through the error mapper. The catch stage logs any throwable and hands it to the
 * inherited emitError, so the flow does not fail.
 */
package app.usecase

import app.auth.AuthResult
import app.errors.ErrorSource
import timber.log.Timber
import app.login.LoginController
import app.mapper.ErrorResponseMapper
import app.mapper.LogOffAlarmMapper
import app.model.SiteAlarmDifference
import app.request.AlarmsRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.openid.appauth.AuthorizationException
import network.ApiService
import result.Request
import result.BaseResult
import result.Result

/**
 * Fetches alarm differences for one site and maps the body through the alarm mapper.
 */
class GetSiteAlarmDifferenceUseCase(
    private val lsaService: ApiService,
    private val authManager: LoginController,
    private val alarmMapper: LogOffAlarmMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<SiteAlarmDifference>>() {

    /**
     * Each collection reruns the whole sequence. A null request only fails later, at request!!,
     * and the catch stage then reports that failure.
     */
    fun buildFlow(request: AlarmsRequest?): Flow<BaseResult<SiteAlarmDifference>> {
        return flow<BaseResult<SiteAlarmDifference>> {
            emit(Result.Loading)
            // Every value from the token flow is checked, and only AuthResult values lead to a
            // fetch or a log-out.
            authManager.getFreshTokens().collect { authResult ->
                if (authResult is AuthResult) {
                    val token = authResult.accessToken
                    val endUserToken = authResult.endUserToken
                    if (token != null && endUserToken != null) {
                        fetchAlarmDifferences(
                            request = request,
                            exception = authResult.exception,
                            token = token,
                            endUserToken = endUserToken
                        )
                    } else {
                        // At this point we do not seem to have a valid token
                        // so we log out through the authentication manager
                        authManager.logOut().collect(SiteAlarmDifferenceIdleCollector<Any>(this))
                    }
                }
            }
        }
            .catch {
                Timber.e(it)

                emitError(this, it)
            }
    }

    private suspend fun FlowCollector<BaseResult<SiteAlarmDifference>>.fetchAlarmDifferences(
        request: AlarmsRequest?,
        exception: AuthorizationException? = null,
        token: String? = null,
        endUserToken: String? = null
    ) {
        // Only whether the token exists is logged, so the token value stays out of the log.
        Timber.d("Access token: ${if (token != null) "present" else "missing"}")

        // An authorization error ends the call after logging, and nothing is emitted beyond the
        // earlier Loading.
        if (exception != null) {
            Timber.e(exception.errorDescription)
            return
        }

        val headers = HashMap<String, String>().apply {
            token?.let { put("Authorization", "Bearer $it") }
            endUserToken?.let { put("EndUser-Token", it) }
        }

        val differenceResponse = lsaService.getAlarmDifferences(
            headers,
            request!!.siteId
        )

        val bodyResponse = differenceResponse.body()

        // A success status with no body falls to the error branch, so a 204 reply yields Error,
        // not Success.
        if (differenceResponse.isSuccessful() && bodyResponse != null) {
            emit(
                Result.Success(
                    alarmMapper.map(bodyResponse)
                )
            )
        } else {
            val apiError =
                errorMapper.map(differenceResponse.errorBody()!!, differenceResponse.code(), ErrorSource.NETWORK_RAIL)

            // The mapped API message is used when present, and errorMessage from the base class
            // fills in only when it is null.
            emit(
                Result.Error(
                    apiError = apiError,
                    apiMessage = apiError.apiMessage ?: errorMessage(differenceResponse)
                )
            )
        }
    }

    /**
     * Callers must pass an AlarmsRequest or null, since any other Request type fails this cast
     * before a flow is built.
     */
    override suspend fun execute(request: Request?): Flow<BaseResult<SiteAlarmDifference>> =
        buildFlow(request as AlarmsRequest?)
}
