package com.calnolix.networkrail.ui

import android.os.Looper
import app.alarmcheck.CurrentActivityLoader
import app.alarmcheck.CurrentStatusLoader
import app.alarmcheck.LogOutLoader
import app.errors.ApiError
import app.login.LoginController
import app.mapper.AppVersionMapper
import app.mapper.JobMapper
import app.mapper.LogOffAlarmMapper
import app.mapper.RequestStatusMapper
import app.model2.RequestStatus
import app.request.EnterSiteRequest
import app.usecase.CheckAppUpdatesUseCase
import app.usecase.GetCurrentActivityUseCase
import app.usecase.GetRequestStatusUseCase
import app.usecase.GetSiteAlarmDifferenceUseCase
import app.usecase.RequestEntranceUseCase
import app.usecase.SiteAlarmsSyncUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.loginController
import app.usecase.results
import app.usecase.signIn
import app.workinprogress.bookOff
import app.workinprogress.logOut
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel.UiState as Check
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel.UiState as LogOff
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel.UiState as Wip
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import network.ApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesManager
import server.StandInServer

/**
 * The view models of the book-off path and their loaders against the REST stand-in: which state,
 * and so which screen, each request status and answer leads to.
 */
@RunWith(RobolectricTestRunner::class)
class BookOffViewModelsTest {
    private lateinit var api: ApiService
    private lateinit var login: LoginController
    private val prefs = PreferencesManager(RuntimeEnvironment.getApplication().getSharedPreferences("test", 0))

    @Before
    fun startServer() {
        val origin = StandInServer.start(0)
        api = api(origin)
        login = loginController(signIn(origin))
    }

    @After
    fun stopServer() = StandInServer.stop()

    private fun bookOn(siteId: String) = RequestEntranceUseCase(api, login, errorMapper())
        .results(EnterSiteRequest(siteId, true, "01:00", "JR-1", RequestStatus.ENTRANCE_APPROVED.id))

    private fun alarmCheck() = AlarmCheckViewModel(
        GetRequestStatusUseCase(api, login, RequestStatusMapper(), errorMapper()),
        GetCurrentActivityUseCase(api, login, JobMapper(), errorMapper()),
        GetSiteAlarmDifferenceUseCase(api, login, LogOffAlarmMapper(), errorMapper()), login, prefs
    )

    private fun logOffList() = LogOffActiveAlarmListViewModel(
        login, prefs, GetSiteAlarmDifferenceUseCase(api, login, LogOffAlarmMapper(), errorMapper()),
        SiteAlarmsSyncUseCase(api, login, errorMapper())
    )

    private fun workInProgress() = WorkInProgressViewModel(
        login, prefs, SiteAlarmsSyncUseCase(api, login, errorMapper()), CheckAppUpdatesUseCase(api, AppVersionMapper(), errorMapper())
    )

    /** Runs the main looper, where the view models' scopes run, until the state passes test. */
    private fun <T> until(state: StateFlow<T>, test: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (!test(state.value)) {
            check(System.currentTimeMillis() < end) { "state stayed ${state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return state.value
    }

    private fun requestStarted() = prefs.sharedPreferences.getBoolean("REQUEST_STARTED", false)

    @Test
    fun intrusiveBookOffRequestsExitAndTheAlarmCheckShowsWhetherTheAlarmsChanged() {
        bookOn("101")
        val wip = workInProgress()
        assertEquals(Wip.Loaded, wip.uiState.value)
        runBlocking { wip.bookOff() }
        assertEquals(Wip.Idle, wip.uiState.value)
        assertTrue(requestStarted())

        val check = alarmCheck()
        runBlocking { CurrentStatusLoader(check).load() }
        assertEquals(RequestStatus.EXIT_PENDING, (check.uiState.value as Check.ShowCurrentStatus).requestStatus)
        runBlocking { CurrentActivityLoader(check, true).load() }
        assertTrue(until(check.uiState) { it is Check.AlarmChanged }.let { (it as Check.AlarmChanged).changed })
    }

    @Test
    fun exitRejectedGoesBackToTheWorkAndNoWorkToSiteSelection() {
        val check = alarmCheck()
        runBlocking { CurrentActivityLoader(check, false).load() }
        assertEquals(Check.Dismiss.INSTANCE, check.uiState.value)

        bookOn("102")
        runBlocking { workInProgress().bookOff() }
        StandInServer.rest().decide(false)
        runBlocking { CurrentStatusLoader(check).load() }
        assertEquals(RequestStatus.EXIT_REJECTED, (check.uiState.value as Check.ShowCurrentStatus).requestStatus)
        runBlocking { CurrentActivityLoader(check, false).load() }
        assertEquals("102", (check.uiState.value as Check.ShowWorkActivity).workActivity.siteId)
    }

    @Test
    fun logOffListAnswersSendTheExitRequestWithTheirStatus() {
        bookOn("102")
        val list = logOffList()
        list.getAlarmDifferences("102")
        val loaded = until(list.state) { it is LogOff.Loaded } as LogOff.Loaded
        assertEquals(false, loaded.alarmsDifference.changed)
        assertEquals(1, loaded.alarmsDifference.logOffAlarmList.size)

        list.performLogOff(RequestStatus.EXIT_APPROVED)
        until(list.state) { it == LogOff.ValidateKeyRequired }
        assertEquals(false, requestStarted())

        bookOn("102")
        list.performLogOff(RequestStatus.EXIT_PENDING)
        until(list.state) { it == LogOff.AlarmCheckRequired }
        assertTrue(requestStarted())

        list.performLogOff(RequestStatus.EXIT_PENDING)
        val error = until(list.state) { it is LogOff.ShowError } as LogOff.ShowError
        assertEquals(ApiError.USER_IS_PENDING_BOOK_OFF, error.apiError)
    }

    @Test
    fun logOutFromEachScreenLeadsToLogin() {
        val check = alarmCheck()
        runBlocking { LogOutLoader(check).load() }
        assertEquals(Check.NavigateToLogin.INSTANCE, check.uiState.value)

        val list = logOffList()
        runBlocking { app.logoff.SettingsCallback(list).load() }
        assertEquals(LogOff.LoggedOut, list.state.value)

        val wip = workInProgress()
        runBlocking { wip.logOut() }
        assertEquals(Wip.Loading, wip.uiState.value)
    }

    @Test
    fun updateCheckAsksForARequiredOrANewerVersion() {
        val version = StandInServer.rest().data.get("version") as ObjectNode
        val wip = workInProgress()
        version.put("latestVersion", "1.3.0")
        wip.checkAppUpdates()
        until(wip.uiState) { it == Wip.OptionalUpdate }

        version.put("minVersion", "1.2.1")
        wip.checkAppUpdates()
        until(wip.uiState) { it == Wip.ForceUpdate }
    }
}
