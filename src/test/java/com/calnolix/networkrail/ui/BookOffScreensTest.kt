/*
 * Drives the book-off screens under Robolectric while StandInServer plays the server side. Each
 * test starts the server and signs the app in through signInTheApp, so the app's own component
 * finds stored tokens. Request status is then set through request(), which calls the entrance and
 * exit use cases with the same tokens. Screens are opened with launch and waited on with until,
 * which takes a condition on the screen, and where a screen goes next is read from the intents it
 * starts. StandInServer.rest().decide(false) or decide(true) turns the pending request into the
 * rejected or approved state the next screen shows.
 */
package com.calnolix.networkrail.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import androidx.appcompat.app.AlertDialog
import ad.PhoneNumberSpan
import app.auth.AuthResult
import app.model.RequestStatus
import app.model.WorkActivity
import app.model.WorkType
import app.request.EnterSiteRequest
import app.request.ExitSiteRequest
import app.usecase.RequestEntranceUseCase
import app.usecase.RequestExitUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.loginController
import app.usecase.results
import app.usecase.signInTheApp
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/**
 * The book-off screens as the app joins them (its component, its sign-in state) against the
 * stand-ins of stubs/: the request status shown, booking off both ways and the log-off answers.
 */
@RunWith(RobolectricTestRunner::class)
class BookOffScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var origin: String
    private lateinit var tokens: AuthResult

    @Before
    fun signInTheApp() {
        origin = StandInServer.start(0)
        // Keeps the issued tokens, so request() acts as the same user the app is signed in as.
        tokens = signInTheApp(origin)
    }

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * Lazy, so the service is built only after signInTheApp has set origin. Building it at
     * construction would read the lateinit origin before it is set and throw.
     */
    private val api by lazy { api(origin) }

    /** The request status the control room sees, set by the requests the app sends. */
    private fun request(siteId: String, vararg statuses: RequestStatus) {
        val login = loginController(tokens)
        for (status in statuses) {
            // Ids starting with ENTRANCE go to the entrance use case and all others to the exit
            // use case. results blocks until each call finishes, so statuses are applied in order:
            // ("102", ENTRANCE_APPROVED, EXIT_PENDING) books on and then asks to leave.
            if (status.id.startsWith("ENTRANCE")) {
                RequestEntranceUseCase(api, login, errorMapper()).results(EnterSiteRequest(siteId, true, "JR-1", "01:00", status.id))
            } else {
                RequestExitUseCase(api, login, errorMapper()).results(ExitSiteRequest(status.id))
            }
        }
    }

    /**
     * Opens the log-off list for non-intrusive work at the site and returns the screen only once
     * its cancel button is enabled.
     */
    private fun logOffList(siteId: String) = launch(
        LogOffActiveAlarmListActivity::class.java,
        workIntent(LogOffActiveAlarmListActivity::class.java, work(siteId, WorkType.NON_INTRUSIVE))
    ).until { findViewById<View>(R.id.tv_button_cancel).isEnabled }

    /**
     * Builds work with job id job-1, a null second field, a site name made from the id and an
     * empty last field. The tests vary only the site and the work type.
     */
    private fun work(siteId: String, workType: WorkType) =
        WorkActivity("job-1", null, siteId, "Site $siteId", workType, "")

    /**
     * The screens read their work from the WorkActivity extra.
     */
    private fun workIntent(type: Class<*>, work: WorkActivity) = Intent(app, type).putExtra("WorkActivity", work)

    @Test
    fun alarmCheckShowsEachRequestStatusWithItsTextsAndThePhoneLink() {
        // Each step changes the server's request state and builds on the step before. Step two
        // rejects the entrance left pending by step one, and the exit steps need the entrance
        // approved in step three. The paired string is the text the alarm check screen must show
        // after that step.
        val steps = listOf<Pair<() -> Unit, Int>>(
            { request("101", RequestStatus.ENTRANCE_PENDING) } to R.string.alarm_check_log_on_pending_text,
            { StandInServer.rest().decide(false) } to R.string.alarm_check_log_on_rejected_text,
            { request("101", RequestStatus.ENTRANCE_PENDING); StandInServer.rest().decide(true) } to R.string.alarm_check_log_on_approved_text,
            { request("101", RequestStatus.EXIT_PENDING) } to R.string.alarm_changed_pending_text,
            { StandInServer.rest().decide(false) } to R.string.alarm_check_log_off_rejected_text,
            { request("101", RequestStatus.EXIT_PENDING); StandInServer.rest().decide(true) } to R.string.alarm_check_log_off_approved_text,
        )
        for ((step, text) in steps) {
            step()
            // Opens a new screen for each step. until waits for the expected text, so the screen
            // has finished loading its state before the checks below.
            val screen = launch(AlarmCheckActivity::class.java).until { text(R.id.alarm_check_text).toString() == getString(text) }
            val status = screen.currentState
            // Collects the PhoneNumberSpan objects in the first 1000 characters of the text. A
            // plain, unspanned text gives none.
            val linked = (screen.text(R.id.alarm_check_text) as? Spanned)?.getSpans(0, 1000, PhoneNumberSpan::class.java).orEmpty()
            assertEquals(status.getDescription(screen), screen.text(R.id.status).toString())
            // Pending and rejected texts carry exactly one phone link and approved texts none. The
            // status is the assertion message.
            assertEquals(status.toString(), !status.id.endsWith("APPROVED"), linked.size == 1)
            linked.forEach { it.onClick(screen.findViewById<View>(R.id.alarm_check_text)) }
            // Tapping the link must start an intent whose data is tel: followed by the app's alarm
            // check phone string.
            if (linked.isNotEmpty()) assertEquals("tel:" + screen.getString(R.string.alarm_check_phone), screen.started().dataString)
            // For both entrance and exit, the enter button shows only for approved statuses and
            // the exit button only for rejected ones.
            assertEquals(status.id.endsWith("APPROVED"), screen.findViewById<View>(R.id.enter_button).visibility == View.VISIBLE)
            assertEquals(status.id.endsWith("REJECTED"), screen.findViewById<View>(R.id.exit_button).visibility == View.VISIBLE)
        }
    }

    /** Taps the item id of the screen's options menu. */
    @Test
    fun alarmCheckRefreshesAndItsButtonsGoToSiteSelectionTheWorkOrTheKey() {
        // An entrance at site 102 is left pending and then rejected on the server. The screen
        // already open sees the rejection only after its refresh action.
        request("102", RequestStatus.ENTRANCE_PENDING)
        val entrance = launch(AlarmCheckActivity::class.java).until { currentState == RequestStatus.ENTRANCE_PENDING }
        StandInServer.rest().decide(false)
        entrance.menuAction(R.id.refresh_action)
        entrance.until { findViewById<View>(R.id.exit_button).visibility == View.VISIBLE }.findViewById<View>(R.id.exit_button).performClick()
        // After a rejected entrance, the exit button leads to site selection.
        assertEquals(SelectSiteActivity::class.java.name, entrance.started().component!!.className)

        // Books on, asks to leave, then rejects the exit. This time the exit button returns to the
        // work in progress for site 102.
        request("102", RequestStatus.ENTRANCE_APPROVED, RequestStatus.EXIT_PENDING)
        StandInServer.rest().decide(false)
        val rejected = launch(AlarmCheckActivity::class.java).until { findViewById<View>(R.id.exit_button).visibility == View.VISIBLE }
        rejected.findViewById<View>(R.id.exit_button).performClick()
        val toWork = rejected.nextScreen()
        assertEquals(WorkInProgressActivity::class.java.name, toWork.component!!.className)
        assertEquals("102", (toWork.getSerializableExtra("WorkActivity") as WorkActivity).siteId)

        request("102", RequestStatus.EXIT_PENDING)
        // A new exit request, this time approved. The enter button opens key validation with
        // SimpleUpdate and BookOffProcess true and BookOnProcess false.
        StandInServer.rest().decide(true)
        val approved = launch(AlarmCheckActivity::class.java).until { findViewById<View>(R.id.enter_button).visibility == View.VISIBLE }
        approved.findViewById<View>(R.id.enter_button).performClick()
        val toKey = approved.started()
        assertEquals("com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity", toKey.component!!.className)
        assertEquals(listOf(true, false, true), listOf("SimpleUpdate", "BookOnProcess", "BookOffProcess").map { toKey.extras!!.get(it) })
    }

    @Test
    fun bookOffIntrusiveRequestsExitAndOtherWorkOpensTheLogOffList() {
        // Books on at 101, so the exit request made from this screen has a booking to act on.
        request("101", RequestStatus.ENTRANCE_APPROVED)
        val intrusive = launch(WorkInProgressActivity::class.java, workIntent(WorkInProgressActivity::class.java, work("101", WorkType.INTRUSIVE)))
        assertEquals("101", intrusive.text(R.id.site_id).toString())
        // The work from work() carries no job reference text, and the screen shows "-".
        assertEquals("-", intrusive.text(R.id.job_reference).toString())
        val rows = intrusive.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wip_options_list)
        // Runs the main looper so the RecyclerView has laid out its rows before one is fetched by
        // index.
        shadowOf(Looper.getMainLooper()).idle()
        (rows as android.view.ViewGroup).getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming on intrusive work opens the alarm check screen. It also sets REQUEST_STARTED
        // in the app's default shared preferences, whose file name is the package name plus
        // _preferences.
        val toCheck = intrusive.nextScreen()
        assertEquals(AlarmCheckActivity::class.java.name, toCheck.component!!.className)
        assertTrue(app.getSharedPreferences(app.packageName + "_preferences", 0).getBoolean("REQUEST_STARTED", false))

        val other = launch(WorkInProgressActivity::class.java, workIntent(WorkInProgressActivity::class.java, work("102", WorkType.NON_INTRUSIVE)))
        val list = other.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wip_options_list)
        shadowOf(Looper.getMainLooper()).idle()
        (list as android.view.ViewGroup).getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles again before the started intent is read, so any work the confirmation posted to
        // the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        // Non-intrusive work goes to the log-off list instead, carrying the same work.
        val toList = other.started()
        assertEquals(LogOffActiveAlarmListActivity::class.java.name, toList.component!!.className)
        assertEquals("102", (toList.getSerializableExtra("WorkActivity") as WorkActivity).siteId)
    }

    @Test
    fun logOffListShowsTheAlarmDifferencesAndSendsTheAnswer() {
        request("102", RequestStatus.ENTRANCE_APPROVED)
        // Site 102 has no alarm differences at log-off, so continue is shown and leads to the key
        // screen with BookOffProcess true.
        val unchanged = logOffList("102")
        assertEquals(View.VISIBLE, unchanged.findViewById<View>(R.id.tv_button_continue).visibility)
        unchanged.findViewById<View>(R.id.tv_button_continue).performClick()
        val toKey = unchanged.nextScreen()
        assertEquals(true, toKey.extras!!.get("BookOffProcess"))

        request("101", RequestStatus.ENTRANCE_APPROVED)
        // Site 101's alarms differ at log-off, as UseCaseTest shows with A-1002 and A-1003. So
        // continue is hidden, and cancel leads back to the alarm check screen.
        val changed = logOffList("101")
        assertEquals(View.INVISIBLE, changed.findViewById<View>(R.id.tv_button_continue).visibility)
        changed.findViewById<View>(R.id.tv_button_cancel).performClick()
        val toCheck = changed.nextScreen()
        assertEquals(AlarmCheckActivity::class.java.name, toCheck.component!!.className)

        // Back from the changed list starts a screen that carries the same site 101 work.
        changed.onBackPressedDispatcher.onBackPressed()
        assertEquals("101", (changed.started().getSerializableExtra("WorkActivity") as WorkActivity).siteId)
    }

    @Test
    fun logOutFromEachMenuAfterConfirming() {
        request("101", RequestStatus.ENTRANCE_APPROVED)
        val work = work("101", WorkType.NON_INTRUSIVE)
        // All three screens are opened first and then logged out one by one, each through its own
        // log-out menu item and confirmation dialog.
        for (screen in listOf(
            launch(AlarmCheckActivity::class.java),
            launch(WorkInProgressActivity::class.java, workIntent(WorkInProgressActivity::class.java, work)),
            launch(LogOffActiveAlarmListActivity::class.java, workIntent(LogOffActiveAlarmListActivity::class.java, work)),
        )) {
            screen.menuAction(R.id.log_out_action)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waits until the next started activity is the login screen. peekNextStartedActivity
            // leaves that intent queued, so started() can still read it.
            val toLogin = screen.until { shadowOf(this).peekNextStartedActivity()?.component?.className?.endsWith("LoginActivity") == true }.started()
            // The screen's class name labels any failure.
            assertEquals(screen.javaClass.simpleName, "com.calnolix.networkrail.ui.login.LoginActivity", toLogin.component!!.className)
        }
    }

    @Test
    fun workInProgressUpdatesTheKeyAndLeavesOnTheSecondBack() {
        // Row 0 starts key validation as a plain update: SimpleUpdate is true and there is no
        // BookOffProcess extra, so get gives null.
        val screen = launch(WorkInProgressActivity::class.java, workIntent(WorkInProgressActivity::class.java, work("103", WorkType.INTRUSIVE)))
        shadowOf(Looper.getMainLooper()).idle()
        (screen.findViewById<View>(R.id.wip_options_list) as android.view.ViewGroup).getChildAt(0).performClick()
        val toKey = screen.started()
        assertEquals(listOf(true, null), listOf("SimpleUpdate", "BookOffProcess").map { toKey.extras!!.get(it) })

        // The first back press leaves the screen open, and only the second one finishes it.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(false, screen.isFinishing)
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(true, screen.isFinishing)
    }
}
