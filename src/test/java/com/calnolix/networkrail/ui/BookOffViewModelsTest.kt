/*
 * Builds the three book-off view models straight from use cases on StandInServer, without their
 * screens, and checks outcomes the screen tests do not reach. startServer gives each test a fresh
 * server and real tokens. The view models work on the main looper, so until must idle that looper
 * while it polls their StateFlow. prefs reads a "test" preferences file, not the app's default
 * one.
 */
package com.calnolix.networkrail.ui

import android.os.Looper
import app.alarmcheck.CurrentActivityLoader
import app.errors.ApiError
import app.login.LoginController
import app.mapper.AppVersionMapper
import app.mapper.JobMapper
import app.mapper.LogOffAlarmMapper
import app.mapper.RequestStatusMapper
import app.model.RequestStatus
import app.request.EnterSiteRequest
import app.usecase.CheckAppUpdatesUseCase
import app.usecase.GetCurrentActivityUseCase
import app.usecase.GetRequestStatusUseCase
import app.usecase.GetSiteAlarmDifferenceUseCase
import app.usecase.RequestEntranceUseCase
import app.usecase.RequestExitUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.loginController
import app.usecase.results
import app.usecase.signIn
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesManager
import server.StandInServer

/**
 * The rules of the book-off view models that the screens' tests do not pass through, against the
 * REST stand-in: no current work, a second exit request, the update check.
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

    /**
     * Books on at the site with an approved entrance, so an exit can be requested afterwards.
     */
    private fun bookOn(siteId: String) = RequestEntranceUseCase(api, login, errorMapper())
        .results(EnterSiteRequest(siteId, true, "JR-1", "01:00", RequestStatus.ENTRANCE_APPROVED.id))

    /**
     * All three use cases share one api and login, so every call the view model makes acts as the
     * user signed in by startServer.
     */
    private fun alarmCheck() = AlarmCheckViewModel(
        GetRequestStatusUseCase(api, login, RequestStatusMapper(), errorMapper()),
        GetCurrentActivityUseCase(api, login, JobMapper(), errorMapper()),
        GetSiteAlarmDifferenceUseCase(api, login, LogOffAlarmMapper(), errorMapper()), login, prefs
    )

    private fun logOffList() = LogOffActiveAlarmListViewModel(
        login, prefs, GetSiteAlarmDifferenceUseCase(api, login, LogOffAlarmMapper(), errorMapper()),
        RequestExitUseCase(api, login, errorMapper())
    )

    private fun workInProgress() = WorkInProgressViewModel(
        login, prefs, RequestExitUseCase(api, login, errorMapper()), CheckAppUpdatesUseCase(api, AppVersionMapper(), errorMapper(), RuntimeEnvironment.getApplication())
    )

    /** Runs the main looper, where the view models' scopes run, until the state passes test. */
    private fun <T> until(state: StateFlow<T>, test: (T) -> Boolean): T {
        // Gives up after 30 seconds, when check throws IllegalStateException naming the last state
        // seen.
        val end = System.currentTimeMillis() + 30_000
        while (!test(state.value)) {
            check(System.currentTimeMillis() < end) { "state stayed ${state.value}" }
            // Idling runs the work posted to the main looper, and the short sleep keeps the loop
            // from spinning between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return state.value
    }

    @Test
    fun exitRejectedWithoutCurrentWorkGoesToSiteSelection() {
        val check = alarmCheck()
        // Nothing is booked on, so the loader finds no current work. With the flag false, as in
        // the test's exit-rejected case, the state becomes Dismiss.
        runBlocking { CurrentActivityLoader(check, false).load() }
        assertEquals(Check.Dismiss.INSTANCE, check.uiState.value)
    }

    @Test
    fun exitRequestWhileOneIsPendingShowsTheServersError() {
        bookOn("102")
        val list = logOffList()
        // The first exit request succeeds and asks for an alarm check. The second, sent while the
        // first is pending, is refused, and its ApiError reaches the state.
        list.performLogOff(RequestStatus.EXIT_PENDING)
        until(list.state) { it == LogOff.AlarmCheckRequired }
        list.performLogOff(RequestStatus.EXIT_PENDING)
        val error = until(list.state) { it is LogOff.ShowError } as LogOff.ShowError
        assertEquals(ApiError.USER_IS_PENDING_BOOK_OFF, error.apiError)
    }

    @Test
    fun updateCheckAsksForARequiredOrANewerVersion() {
        // Edits the server's version data in place, so each later checkAppUpdates sees the new
        // values without a restart.
        val version = StandInServer.rest().data.get("version") as ObjectNode
        val wip = workInProgress()
        // A newer latest version on its own gives an optional update.
        version.put("latestVersion", "1.3.0")
        wip.checkAppUpdates()
        until(wip.uiState) { it == Wip.OptionalUpdate }

        // Raising the minimum version to 1.2.1 turns the same check into a forced update.
        version.put("minVersion", "1.2.1")
        wip.checkAppUpdates()
        until(wip.uiState) { it == Wip.ForceUpdate }
    }
}
