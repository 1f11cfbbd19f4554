/*
 * Runs the book-on screens under Robolectric against StandInServer; signIn starts the server and
 * signs the app in before each test, and stopServer stops it afterwards. Tests launch a screen
 * with launch, pump the main looper with idle or until, and read what the screen starts through
 * started or nextScreen. Answers held by the server are read back through the app's own use cases,
 * built on origin and tokens. The helpers build on each other: siteDetails feeds form, fill
 * completes the form, and alarmList feeds answer. A change to one screen's extras or waits
 * therefore reaches every test that uses those helpers.
 */
package com.calnolix.networkrail.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.auth.AuthResult
import app.mapper.JobMapper
import app.mapper.RequestStatusMapper
import app.model.RequestStatus
import app.model.WorkActivity
import app.model.WorkType
import app.usecase.GetCurrentActivityUseCase
import app.usecase.GetRequestStatusUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.loginController
import app.usecase.results
import app.usecase.signInTheApp
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity
import com.calnolix.networkrail.ui.login.LoginActivity
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity
import com.calnolix.networkrail.ui.site_details.SiteDetailActivity
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import result.Result
import server.StandInServer
import ui.AlarmsActiveBinding
import ui.SelectSiteBinding
import ui.WorkDescriptionBinding

/**
 * The book-on screens as the app joins them (its component, its sign-in state) against the
 * stand-ins of stubs/: find a site, its details, the work description's two ways and its rule, and
 * the log-on alarm list with its three answers.
 */
@RunWith(RobolectricTestRunner::class)
class BookOnTest {
    /**
     * The Robolectric application, used for string resources and for the default shared
     * preferences that are checked after an intrusive booking.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The base URL returned by StandInServer.start. Every use case the tests build calls
     * api(origin), so it must come from the same start that the screens signed in against.
     */
    private lateinit var origin: String
    /**
     * The result of signInTheApp, turned by loginController into the session that the use-case
     * checks query the server with.
     */
    private lateinit var tokens: AuthResult

    @Before
    fun signIn() {
        // The server starts first because signInTheApp talks to the origin it returns.
        origin = StandInServer.start(0)
        tokens = signInTheApp(origin)
    }

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * Runs only the tasks already queued on the main looper. Work that ends later on other threads
     * needs another idle, which is why the waits loop through until.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first so the screen's setup work has run before the toolbar menu is read. It then
     * expands the search item so its SearchView is open.
     */
    private fun SelectSiteActivity.searchView(): SearchView {
        idle()
        val item = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.sites_search_action)
        item.expandActionView()
        return item.actionView as SearchView
    }

    /** Types text into the site search of the toolbar. */
    private fun SelectSiteActivity.search(text: String): SelectSiteBinding {
        // Passes false, so the query only changes the text and is never submitted.
        searchView().setQuery(text, false)
        return binding as SelectSiteBinding
    }

    @Test
    fun searchOfUnderThreeCharactersEmptiesTheListAndClosingItShowsTheInstructions() {
        val screen = launch(SelectSiteActivity::class.java)
        // Waits for the one site that matches signal, so the list is known to be filled before the
        // short query has to empty it.
        screen.search("signal").sitesList.let { list -> screen.until { list.adapter!!.itemCount == 1 } }
        // Two characters is below the three the search needs, so the list is emptied and the info
        // text asks for more.
        val binding = screen.search("si")
        assertEquals(app.getString(R.string.empty_list_3_chars), binding.emptyListInfo.text.toString())
        assertEquals(View.VISIBLE, binding.emptyListContainer.visibility)
        assertEquals(0, binding.sitesList.adapter!!.itemCount)

        screen.search("")
        // search_close_btn is the close button inside AppCompat's SearchView. Clicking it on the
        // empty query must bring the instructions back and hide the empty-list info.
        screen.searchView().findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(binding.instructionsContainer, binding.emptyListContainer).map { it.visibility })
    }

    @Test
    fun searchAndOpenASite() {
        val screen = launch(SelectSiteActivity::class.java)
        val list = screen.search("clapham").sitesList
        // Waits until the RecyclerView has laid out the single row for clapham, then taps that
        // row.
        screen.until { list.childCount == 1 }.also { list.getChildAt(0).performClick() }
        val details = screen.nextScreen()
        assertEquals(SiteDetailActivity::class.java.name, details.component!!.className)
        // The details screen gets the site's id under SiteId; 101 is the site the clapham search
        // finds.
        assertEquals("101", details.getStringExtra("SiteId"))
    }

    @Test
    fun backTwiceLeavesTheSiteList() {
        val screen = launch(SelectSiteActivity::class.java)
        // The first back press leaves the screen open; only the second one finishes it.
        screen.onBackPressedDispatcher.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun siteListAsksForTheUpdateThatTheServerRequires() {
        (StandInServer.rest().data["version"] as ObjectNode).put("minVersion", "1.3.0")
        // The server's minimum version was raised above the 1.2.0 the app reports, before launch,
        // so the screen's first version check already sees it.
        val screen = launch(SelectSiteActivity::class.java)
        val dialog = screen.until { ShadowDialog.getLatestDialog() != null }.let { ShadowDialog.getLatestDialog() as AlertDialog }
        assertEquals(app.getString(R.string.new_app_update_required), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The update-required dialog cannot be cancelled, so the user cannot dismiss it and stay
        // on the list.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun siteListAssignsAKeyAndLogsOutAfterConfirming() {
        val screen = launch(SelectSiteActivity::class.java)
        screen.menuAction(R.id.assign_key_action)
        val key = screen.started()
        assertEquals(ValidateKeyActivity::class.java.name, key.component!!.className)
        // The default here is true, so a missing extra fails too; assigning a key must pass
        // SimpleUpdate as false.
        assertFalse(key.getBooleanExtra("SimpleUpdate", true))
        screen.logOut()
    }

    /** Logs out through the screen's menu and its confirmation, on to the Login screen. */
    private fun android.app.Activity.logOut() {
        // menuAction builds a fresh menu from the screen's own onCreateOptionsMenu, so this works
        // on any screen whose menu holds log_out_action.
        menuAction(R.id.log_out_action)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
    }

    /**
     * Launches the details screen with the SiteId extra and waits until its site is loaded, so any
     * text read afterwards belongs to that site.
     */
    private fun siteDetails(siteId: String) =
        launch(SiteDetailActivity::class.java, Intent(app, SiteDetailActivity::class.java).putExtra("SiteId", siteId))
            .until { site != null }

    @Test
    fun siteDetailsShownWithADashForWhatTheSiteLacks() {
        val screen = siteDetails("103")
        assertEquals("Woking", screen.text(R.id.site_name).toString())
        assertEquals("WOK-TCH", screen.text(R.id.site_id).toString())
        assertEquals(app.getString(R.string.yes), screen.text(R.id.lockenised).toString())
        assertEquals("24m 30ch", screen.text(R.id.mileage).toString())
        // Site 103 has no coordinates, easting, northing or w3w value. Each of these fields must
        // show a dash rather than staying blank.
        for (lacking in listOf(R.id.longitude, R.id.latitude, R.id.easting, R.id.northing, R.id.site_w3w)) {
            assertEquals("-", screen.text(lacking).toString())
        }
    }

    /** The work description form that the confirm button of the site's details opens. */
    private fun form(siteId: String): WorkDescriptionActivity {
        val details = siteDetails(siteId)
        // The confirm button only starts the form. Launching the form from that same intent gives
        // it the extras the details screen chose.
        details.findViewById<Button>(R.id.confirm_button).performClick()
        return launch(WorkDescriptionActivity::class.java, details.started())
    }

    /** Fills the form: the work type, the job reference and the duration picked (00:00). */
    private fun WorkDescriptionActivity.fill(type: WorkType, jobReference: String): WorkDescriptionBinding {
        val form = binding as WorkDescriptionBinding
        // Passing false as the filter sets the dropdown's text without filtering it or opening its
        // list.
        form.workTypeSpinner.setText(type.getDescription(this), false)
        form.jobReferenceField.setText(jobReference)
        // The duration field opens a MaterialTimePicker tagged timePicker. The first idle lets the
        // picker show; the second lets the OK click's value reach the field.
        form.workDurationField.performClick()
        idle()
        val picker = supportFragmentManager.findFragmentByTag("timePicker") as MaterialTimePicker
        // The picker is left at its starting time, so OK yields 00:00.
        picker.requireDialog().findViewById<Button>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        idle()
        return form
    }

    @Test
    fun nonIntrusiveWorkGoesOnToTheSiteAlarms() {
        val screen = form("102")
        // An empty job reference is accepted because the work is non-intrusive.
        val form = screen.fill(WorkType.NON_INTRUSIVE, "")
        assertEquals("00:00", form.workDurationField.text.toString())
        form.enterButton.performClick()
        val list = screen.started()
        assertEquals(LogOnActiveAlarmListActivity::class.java.name, list.component!!.className)
        // The alarm list receives the site under id and the picked duration under
        // workDurationField.
        assertEquals("102", list.getStringExtra("id"))
        assertEquals("00:00", list.getStringExtra("workDurationField"))
    }

    @Test
    fun intrusiveWorkRequestsEntranceAndWaitsOnTheAlarmCheck() {
        val screen = form("101")
        screen.fill(WorkType.INTRUSIVE, "JR-9").enterButton.performClick()
        // Intrusive work with a job reference goes on to the alarm check, and the server holds the
        // entrance request as pending.
        assertEquals(AlarmCheckActivity::class.java.name, screen.nextScreen().component!!.className)
        assertEquals(RequestStatus.ENTRANCE_PENDING, requestStatus())
        // The package name plus _preferences, opened with mode 0, is the app's default
        // SharedPreferences file. REQUEST_STARTED set there marks the open request.
        assertTrue(app.getSharedPreferences(app.packageName + "_preferences", 0).getBoolean("REQUEST_STARTED", false))
    }

    @Test
    fun jobReferenceIsMandatoryForIntrusiveWorkOnly() {
        val screen = form("102")
        // Starting from a filled reference makes clearing it a real change that the field's
        // validation must react to.
        val form = screen.fill(WorkType.INTRUSIVE, "x")
        form.jobReferenceField.setText("")
        // Idles after each change so the validation has settled before the checks run.
        idle()
        assertEquals(app.getString(R.string.mandatory_field), form.jobReferenceFieldLayout.error)
        assertFalse(form.enterButton.isEnabled)
        form.workTypeSpinner.setText(WorkType.NON_INTRUSIVE.getDescription(screen), false)
        idle()
        assertNull(form.jobReferenceFieldLayout.error)
        assertTrue(form.enterButton.isEnabled)
    }

    /** The user's request status as the server holds it. */
    private fun requestStatus() = (GetRequestStatusUseCase(api(origin), loginController(tokens), RequestStatusMapper(), errorMapper())
        .results().last() as Result.Success<RequestStatus>).data

    /** The log-on alarm list of site 101 as the form opens it, once its alarms are shown. */
    private fun alarmList(): Pair<LogOnActiveAlarmListActivity, AlarmsActiveBinding> {
        // Launches the list directly with the extras the form would pass, so these tests skip the
        // form.
        val screen = launch(
            LogOnActiveAlarmListActivity::class.java,
            Intent(app, LogOnActiveAlarmListActivity::class.java).putExtra("id", "101").putExtra("siteId", "CLJ-SB1")
                .putExtra("siteName", "Clapham Junction").putExtra("jobReferenceField", "JR-5").putExtra("workDurationField", "01:30")
        )
        val list = screen.binding as AlarmsActiveBinding
        // The CSD button turning enabled is taken as the sign that the site's alarms have arrived.
        return screen.until { list.csdButton.isEnabled } to list
    }

    /** Answers the alarm list with button: the server gets status, and the screen goes on to next. */
    private fun answer(button: (AlarmsActiveBinding) -> Button, status: RequestStatus, next: Class<*>?) {
        val (screen, list) = alarmList()
        button(list).performClick()
        // requestStatus builds the app's use case against the same origin and session and takes
        // its last result; anything other than Success fails its cast. Polling it waits until the
        // server has stored the status this answer sets.
        screen.until { requestStatus() == status }
        // When no next screen is expected, idles once and reads whatever was started, which must
        // be nothing. Otherwise it waits for the next screen.
        val started = if (next == null) idle().let { shadowOf(screen).nextStartedActivity } else screen.nextScreen()
        assertEquals(next?.name, started?.component?.className)
    }

    @Test
    fun logOnListShowsTheSiteAlarmsAndExplainsTheAnswers() {
        val (_, list) = alarmList()
        // Site 101 has two active alarms in the server data.
        assertEquals(2, list.alarmsList.adapter!!.itemCount)
        assertTrue(list.cancelButton.isEnabled)
        val text = list.explanations.text as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        // Pins where each bold span starts in the explanations text, so any change to that text or
        // its styling shows up here.
        assertEquals(listOf(6, 40, 97), bold.map { text.getSpanStart(it) })
    }

    @Test
    fun logOnListGoesBackToSiteSelectionAndLogsOut() {
        val (screen, _) = alarmList()
        // Back starts site selection.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(SelectSiteActivity::class.java.name, screen.started().component!!.className)
        screen.logOut()
    }

    @Test
    fun continueBooksOnWithTheFormsWorkAndGoesToTheKey() {
        answer({ it.continueButton }, RequestStatus.ENTRANCE_APPROVED, ValidateKeyActivity::class.java)
        // The server's current activity carries JR-5, the job reference the list was given, so
        // Continue books on with the form's work.
        val work = GetCurrentActivityUseCase(api(origin), loginController(tokens), JobMapper(), errorMapper()).results().last()
        assertEquals("JR-5", (work as Result.Success<WorkActivity>).data.jobReference)
    }

    /**
     * CSD leaves the request pending and moves on to the alarm check.
     */
    @Test
    fun csdAsksTheControllerAndWaitsOnTheAlarmCheck() = answer({ it.csdButton }, RequestStatus.ENTRANCE_PENDING, AlarmCheckActivity::class.java)

    /**
     * Cancel stores the request as rejected and starts no screen.
     */
    @Test
    fun cancelTellsTheServerAndStays() = answer({ it.cancelButton }, RequestStatus.ENTRANCE_REJECTED, null)
}
