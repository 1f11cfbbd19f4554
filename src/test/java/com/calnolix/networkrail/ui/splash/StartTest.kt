/*
 * Starts the app as Android does: it checks that the manifest's application class is in place,
 * then builds the launcher's SplashActivity. It follows the intent that SplashActivity starts to
 * LoginActivity and checks what that screen shows.
 */
package com.calnolix.networkrail.ui.splash

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.calnolix.networkrail.R
import com.calnolix.networkrail.app.MainApplication
import com.calnolix.networkrail.ui.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** The app starts as Android starts it: the manifest's application, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun splashOpensTheLoginScreenWithItsVersionAndButtons() {
        // Started before any screen is built, so the app's startup has a server to reach.
        StandInServer.start(0)
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Splash starts Login during its own setup, so the intent is there without any waiting.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login: Activity = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // The Login screen shows the installed version, 1.2.0, and enables both of its buttons.
        assertEquals("Version 1.2.0", login.findViewById<TextView>(R.id.login_app_version).text.toString())
        assertTrue(login.findViewById<Button>(R.id.login_button).isEnabled)
        assertTrue(login.findViewById<Button>(R.id.register_button).isEnabled)
    }
}
