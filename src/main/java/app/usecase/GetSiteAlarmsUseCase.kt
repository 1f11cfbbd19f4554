/*
 * Fetches the alarm list for one site from the API and reports it as a flow of results. execute
 * casts the request, then builds a flow whose body and error handling are handed to helper objects
 * that receive this use case. fetchSiteAlarms makes the request itself: it takes the downstream
 * collector, the auth exception and both tokens, and emits a mapped Success or an Error into that
 * collector.
 */
package app.usecase

import app.login.LoginController
import app.mapper.AlarmListMapper
import app.mapper.ErrorResponseMapper
import app.errors.ErrorSource
import app.model.SiteAlarm
import app.request.AlarmsRequest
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
 * Use case for fetching the alarms of a site.
 */
class GetSiteAlarmsUseCase(
    private val lsaService: ApiService,
    val authManager: LoginController,
    private val alarmMapper: AlarmListMapper,
    private val errorMapper: ErrorResponseMapper
) : BaseUseCase<BaseResult<List<SiteAlarm>>>() {
    /**
     * Returns the site's alarms
     */
    override suspend fun execute(request: Request?) = run {
        // The cast runs before the flow is built, so a null or non-alarms request throws from
        // execute itself and never reaches the catch below.
        val alarmsRequest = request as AlarmsRequest
        flow<BaseResult<List<SiteAlarm>>> {
            // Loading, then the alarms fetched with the signed-in user's tokens.
            GetSiteAlarmsCoroutine(this@GetSiteAlarmsUseCase, alarmsRequest)(this)
        }.catch { error ->
            GetSiteAlarmsErrorHandler(this@GetSiteAlarmsUseCase)(this, error)
        }
    }

    suspend fun fetchSiteAlarms(self: FlowCollector<BaseResult<List<SiteAlarm>>>,
                           request: AlarmsRequest?,
                           authState: AuthorizationException?,
                           accessToken: String?,
                           endUserToken: String?) {

        Timber.d("Access token: " + if (accessToken != null) "<redacted>" else "null")
        // When there is an authorization exception, it is only logged and nothing is emitted, so
        // the collector gets no result for this call.
        if (authState != null) {
            Timber.e(authState.errorDescription)
        } else {
            val headers = HashMap<String, String>()
            // Each header is added only when its token is non-null, so a missing token sends the
            // request without that header.
            accessToken?.let { headers["Authorization"] = "Bearer $it" }
            endUserToken?.let { headers["EndUser-Token"] = it }
            val siteId = request!!.siteId
            val response = lsaService.getAlarmListBySite(headers, siteId)
            val alarmRecords = response.body()
            if (response.isSuccessful && alarmRecords != null) {
                val alarms = alarmMapper.map(alarmRecords)
                self.emit(Result.Success(alarms))
            } else {
                // A successful response with a null body also lands here, and with no error body
                // errorBody()!! throws instead of emitting an Error.
                val error = errorMapper.map(response.errorBody()!!, response.code(), ErrorSource.NETWORK_RAIL)
                val apiMessage = error.apiMessage ?: getErrorMessage(response)
                self.emit(Result.Error(error, apiMessage))
            }
        }
    }
}
