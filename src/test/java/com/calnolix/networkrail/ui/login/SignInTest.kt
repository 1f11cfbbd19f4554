/*
 * Drives the whole AppAuth sign-in under Robolectric against StandInServer, playing the browser's
 * part by fetching the sign-in page over HTTP. tapLogin carries a Login tap through
 * AuthorizationManagementActivity, the page's redirect and RedirectUriReceiverActivity, back to
 * LoginActivity as an activity result. route then opens ZalmeRioActivity with what Login started,
 * to see where the user is sent. Before each test, start resets the process-wide sign-in state and
 * config and registers a browser, so every test begins signed out. Tests change the server's
 * version or user data, or the redirect, to reach the update, suspension, error and refusal paths.
 */
package com.calnolix.networkrail.ui.login

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.login.AppAuthManager
import app.login.AuthConfig
import app.login.AuthStateStore
import app.model.WorkActivity
import app.request.EnterSiteRequest
import app.usecase.RequestEntranceUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.results
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity
import com.calnolix.networkrail.ui.login_aux.ZalmeRioActivity
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel
import com.calnolix.networkrail.ui.redirect_uri_receiver.RedirectUriReceiverActivity
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.google.firebase.provider.FirebaseInitProvider
import net.openid.appauth.AuthorizationManagementActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in from the Login button through AppAuth, the sign-in and REST stand-ins, to the next screen. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The origin is read later through StandInServer.origin(), so the value returned here is
        // dropped.
        StandInServer.start(0)
        // A fresh process: no sign-in state nor settings kept from another test's server.
        AuthStateStore.instanceRef.set(WeakReference(null))
        AuthConfig.instance = WeakReference(null)
        // What the device gives: a browser, and Firebase started by its provider.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
            })
        }
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stop() = StandInServer.stop()

    /**
     * Idles before checking the deadline, so the main looper runs once more before the 20-second
     * limit fails the test with timed out.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun login(): ActivityController<LoginActivity> = Robolectric.buildActivity(LoginActivity::class.java).setup()

    /**
     * Reaches the AppAuthManager through the screen's view model, so tests can wait on its setup
     * latch and read isReady.
     */
    private val LoginActivity.manager get() = (viewModelDelegate.value as LoginViewModel).authManager as AppAuthManager

    private fun ZalmeRioActivity.viewModel() = viewModelDelegate.value as ZalmeRioViewModel

    /**
     * Taps Login and plays the browser: opens the sign-in page AppAuth asks for, follows its redirect
     * back into the app (through RedirectUriReceiverActivity), and returns what the Login screen
     * starts then (ZalmeRioActivity, or nothing).
     */
    private fun tapLogin(login: LoginActivity, redirect: (Uri) -> Uri = { it }): Intent? {
        // Taps only after the manager's latch has counted down to zero.
        idleUntil { login.manager.initLatch.count == 0L }
        login.findViewById<View>(R.id.login_button)!!.performClick()
        // Login starts the authorization intent for a result, and Robolectric also records it in
        // the plain started list. That copy is popped here so the final read sees only what Login
        // starts after the result.
        idleUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        val request = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity
        // Built with the request, the management activity opens the sign-in page; the data of the
        // intent it starts is that page's URL.
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, request.intent).setup()
        val page = shadowOf(management.get()).nextStartedActivity.data
        val answer = URL(page!!.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header keeps the app's redirect URI with its
        // code and state.
        answer.instanceFollowRedirects = false
        // redirect lets a test alter that URI before it is delivered.
        val back = redirect(Uri.parse(answer.getHeaderField("Location")))
        val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, back)).setup()
        // The receiver forwards the redirect to the management activity. Delivering it as a new
        // intent and resuming lets that activity finish with a result.
        management.newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
        // The result is handed to Login as the answer to its original request.
        shadowOf(login).receiveResult(request.intent, shadowOf(management.get()).resultCode, shadowOf(management.get()).resultIntent)
        return shadowOf(login).nextStartedActivity
    }

    /** Opens the post-login router with what the Login screen handed it; returns the screen it routes to. */
    private fun route(intent: Intent): Pair<ZalmeRioActivity, Intent> {
        val zalmeRio = Robolectric.buildActivity(ZalmeRioActivity::class.java, intent).setup().get()
        // Waits for either a next screen or a dialog; when only a dialog shows, the returned
        // intent is null.
        idleUntil { shadowOf(zalmeRio).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null }
        return zalmeRio to shadowOf(zalmeRio).nextStartedActivity
    }

    private fun clickOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles so the work the button queued, such as starting the next screen, has run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun signsInFromTheLoginButtonToTheNextScreen() {
        val login = login().get()
        val next = tapLogin(login)!!
        assertEquals(ZalmeRioActivity::class.java.name, next.component!!.className)
        val (zalmeRio, screen) = route(next)
        assertEquals(SelectSiteActivity::class.java.name, screen.component!!.className)
        // Sign-in leaves the manager ready and stores the user's id and the atlas URL from the
        // server's answer in the view model's preferences.
        assertTrue(zalmeRio.viewModel().authManager.isReady)
        val prefs = zalmeRio.viewModel().preferencesManager.sharedPreferences
        assertEquals("U1001", prefs.getString("CALNOLIX_ID", null))
        assertEquals(StandInServer.origin() + "/atlas", prefs.getString("ATLAS_URL", null))
    }

    @Test
    fun registerOpensTheSignInPageInTheBrowser() {
        val login = login().get()
        idleUntil { login.manager.initLatch.count == 0L }
        login.findViewById<View>(R.id.register_button)!!.performClick()
        val browser = shadowOf(login).nextStartedActivity
        // Register opens the browser directly, not through the management activity.
        assertEquals("org.example.browser", browser.`package`)
        val page = browser.data!!
        // The page is asked for registration, and the server answers it with a redirect.
        assertEquals("true", page.getQueryParameter("lckRegister"))
        assertEquals(302, (URL(page.toString()).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.responseCode)
    }

    @Test
    fun alreadySignedInSkipsTheLoginScreen() {
        // Signs in fully first; after that, a new Login screen starts ZalmeRioActivity during its
        // own setup.
        route(tapLogin(login().get())!!)
        val again = login().get()
        assertEquals(ZalmeRioActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRedirectWithAnotherStateIsRefused() {
        val login = login().get()
        // Keeps the code but replaces the state, so the response no longer matches the request
        // AppAuth sent.
        val next = tapLogin(login) { it.buildUpon().clearQuery().appendQueryParameter("code", it.getQueryParameter("code"))
            .appendQueryParameter("state", "another").build() }
        // Login starts nothing, and the manager stays not ready.
        assertNull(next)
        assertFalse(login.manager.isReady)
    }

    @Test
    fun aRefusedCodeExchangeSendsTheUserBackToLogin() {
        val next = tapLogin(login().get())!!
        val (zalmeRio, _) = route(next)
        runBlocking { zalmeRio.viewModel().authManager.logOut().first() }
        // The same response once more, after log-out: the sign-in service refuses the used code.
        val (_, screen) = route(next)
        assertEquals(LoginActivity::class.java.name, screen.component!!.className)
    }

    @Test
    fun routesToThePendingRequestThenToTheWorkInProgress() {
        val (zalmeRio, _) = route(tapLogin(login().get())!!)
        // Files a pending entrance request for site 101 through the app's use case, using the
        // signed-in manager.
        RequestEntranceUseCase(api(StandInServer.origin()), zalmeRio.viewModel().authManager, errorMapper())
            .results(EnterSiteRequest("101", true, "JR-1", "01:00", "ENTRANCE_PENDING"))
        // An empty intent carries no sign-in response, so routing relies on the sign-in kept from
        // the first route. With a request pending, the user is sent to the alarm check.
        assertEquals(AlarmCheckActivity::class.java.name, route(Intent()).second.component!!.className)
        // decide(true) approves the request on the server; routing then opens the work in progress
        // for the request's site.
        StandInServer.rest().decide(true)
        val work = route(Intent()).second
        assertEquals(WorkInProgressActivity::class.java.name, work.component!!.className)
        assertEquals("101", (work.getSerializableExtra("WorkActivity") as WorkActivity).siteId)
    }

    @Test
    fun updateRequiredOffersUpdateOrExit() {
        (StandInServer.rest().data.get("version") as ObjectNode).put("minVersion", "1.3.0").put("latestVersion", "1.3.0")
        // With both versions at 1.3.0, above the app's 1.2.0, the update is required.
        val login = login().get()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.new_app_update_required), dialogText())
        assertEquals(app.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        clickOk()
        // OK starts an intent for the com.android.vending package; the negative button offers Exit
        // instead.
        assertEquals("com.android.vending", shadowOf(login).nextStartedActivity.`package`)
    }

    @Test
    fun updateAvailableOffersUpdateOrCancel() {
        (StandInServer.rest().data.get("version") as ObjectNode).put("latestVersion", "1.3.0")
        // With only latestVersion raised, the update is optional. The dialog shows during Login's
        // setup, so the controller is not kept.
        login()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.new_app_update_available), dialogText())
        assertEquals(app.getString(R.string.button_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
    }

    @Test
    fun theUpdateCheckComparesWithTheInstalledVersion() {
        // Lowers the installed version to 1.0.0, so a latest version of 1.1.0, below the 1.2.0 the
        // app otherwise reports, still counts as newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.0"
        (StandInServer.rest().data.get("version") as ObjectNode).put("latestVersion", "1.1.0")
        login()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.new_app_update_available), dialogText())
    }

    @Test
    fun aSuspendedUserIsLoggedOut() {
        (StandInServer.rest().data.get("user") as ObjectNode).put("suspended", true)
        // The server flags the user as suspended. The router shows user_suspended and logs out
        // before OK is pressed, and OK returns to Login.
        val (zalmeRio, _) = route(tapLogin(login().get())!!)
        assertEquals(app.getString(R.string.user_suspended), dialogText())
        assertFalse(zalmeRio.viewModel().authManager.isReady)
        clickOk()
        assertEquals(LoginActivity::class.java.name, shadowOf(zalmeRio).nextStartedActivity.component!!.className)
    }

    @Test
    fun anErrorShowsItsDialogThenLogsOut() {
        // A text node where the user object belongs gives the router an error, which it shows in a
        // dialog.
        StandInServer.rest().data.set<TextNode>("user", TextNode("not a user"))
        val (zalmeRio, _) = route(tapLogin(login().get())!!)
        // The manager is already logged out while the dialog is showing.
        assertFalse(zalmeRio.viewModel().authManager.isReady)
        clickOk()
        assertEquals(LoginActivity::class.java.name, shadowOf(zalmeRio).nextStartedActivity.component!!.className)
        // Logged out: the Login screen no longer skips on.
        assertNull(shadowOf(login().get()).nextStartedActivity)
    }
}
