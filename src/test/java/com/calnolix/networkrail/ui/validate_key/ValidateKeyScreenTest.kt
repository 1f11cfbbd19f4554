/*
 * Runs ValidateKeyActivity under Robolectric with StandInKey.DeviceShadow installed. Keys
 * advertise on the shadowed Bluetooth adapter, and the server behind origin validates them. setUp
 * signs in and readies the device: location and Bluetooth permissions granted, a device id set,
 * GPS enabled and the adapter on. Each test advertises keys, launches the screen with its mode
 * flags as extras, and polls the main looper until the screen's message or next screen shows the
 * outcome. Some tests then check the server's view through the app's use cases. stop clears the
 * server and the process-wide BleClient, so the next test builds both again.
 */
package com.calnolix.networkrail.ui.validate_key

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import app.ble.BleClient
import app.mapper.KeyOwnerMapper
import app.model.KeyOwner
import app.model.RequestStatus
import app.model.WorkActivity
import app.request.EnterSiteRequest
import app.request.KeyAssignmentInfoRequest
import app.usecase.GetKeyAssignmentInfoUseCase
import app.usecase.RequestEntranceUseCase
import app.usecase.api
import app.usecase.errorMapper
import app.usecase.loginController
import app.usecase.results
import app.usecase.signInTheApp
import com.calnolix.networkrail.R
import key.StandInKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import result.Result
import server.StandInServer

/**
 * The key screen as the app joins it (its component, its sign-in state, its key SDK) against the
 * stand-in key on Robolectric's Bluetooth shadows and the REST and atlas stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInKey.DeviceShadow::class])
class ValidateKeyScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var origin: String

    @Before
    fun setUp() {
        origin = StandInServer.start(0)
        signInTheApp(origin)
        // Grants location and Bluetooth scan and connect permissions before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The adapter is switched on before the screen looks for keys.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setState(BluetoothAdapter.STATE_ON)
    }

    @After
    fun stop() {
        StandInServer.stop()
        // the Bluetooth stack is one per process, made on the first application it sees
        BleClient.instance = null
    }

    /**
     * Every key made here shares one Bluetooth address, so tests that need several keys build them
     * directly with distinct addresses.
     */
    private fun key(serial: String) = StandInKey(app.getSystemService(BluetoothManager::class.java)!!.adapter, "C4:4F:33:0A:1B:2C", serial).also { it.advertise() }

    private fun screen(vararg extras: Pair<String, Boolean>): ValidateKeyActivity {
        val intent = Intent(app, ValidateKeyActivity::class.java)
        // SimpleUpdate goes in as a boolean extra; every other flag goes in as a Serializable
        // Boolean.
        extras.forEach { (name, value) -> if (name == "SimpleUpdate") intent.putExtra(name, value) else intent.putExtra(name, value as java.io.Serializable) }
        return Robolectric.buildActivity(ValidateKeyActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper, which delivers the scan results and the screen's work, until test passes. */
    private fun ValidateKeyActivity.until(test: ValidateKeyActivity.() -> Boolean): ValidateKeyActivity {
        // A timeout reports the message the screen was last showing.
        val end = System.currentTimeMillis() + 60_000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "the screen stayed at: " + text(R.id.validate_key_message) }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return this
    }

    private fun ValidateKeyActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun updatingTheKeyFindsTheUsersKeyAndShowsItValidatedByTheAtlasServer() {
        val key = key("K0000002")
        // With SimpleUpdate true, the screen checks the user's own key: K0000002 is shown, and the
        // server finds it valid.
        val screen = screen("SimpleUpdate" to true).until { text(R.id.validate_key_message) == "Key K0000002 is valid." }

        assertEquals("K0000002", screen.text(R.id.validate_key_serial))
        // The bytes written to the key, decoded from hex, must spell the credential text expected
        // for K0000002.
        assertEquals("CRED-K0000002-100", String(util.ByteUtil.hexToBytes(key.written)))
        // each new connection to the key releases the one before it
        assertEquals(1, key.connections.count { !shadowOf(it).isClosed })
    }

    @Test
    fun bookingOnGoesOnToTheWorkOnceTheKeyIsValid() {
        val login = loginController(signInTheApp(origin))
        // An approved entrance for site 101 is filed first, so booking on can move on once the key
        // is valid.
        RequestEntranceUseCase(api(origin), login, errorMapper()).results(EnterSiteRequest("101", true, "JR-1", "01:00", RequestStatus.ENTRANCE_APPROVED.id))
        key("K0000002")
        // BookOnProcess true with BookOffProcess false puts the screen in booking on.
        val screen = screen("SimpleUpdate" to true, "BookOnProcess" to true, "BookOffProcess" to false)

        val next = screen.until { shadowOf(this).peekNextStartedActivity() != null }.let { shadowOf(it).nextStartedActivity }
        assertEquals("com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity", next.component!!.className)
        // The work handed on belongs to the approved request's site, Clapham Junction.
        assertEquals("Clapham Junction", (next.getSerializableExtra("WorkActivity") as WorkActivity).siteName)
    }

    @Test
    fun assigningAKeyGivesAnUnassignedKeyToTheUser() {
        key("K0000001")
        // With SimpleUpdate false, the screen assigns the key it finds, here K0000001.
        screen("SimpleUpdate" to false).until { text(R.id.validate_key_message) == "Key K0000001 is now assigned to you." }

        val owner = GetKeyAssignmentInfoUseCase(api(origin), loginController(signInTheApp(origin)), KeyOwnerMapper(), errorMapper())
            .results(KeyAssignmentInfoRequest("K0000001")).last() as Result.Success<KeyOwner>
        // Asked afterwards, the server reports the key as already held by the user.
        assertEquals(KeyOwner.ALREADY_ASSIGNED_TO_USER, owner.data)
    }

    @Test
    fun ofTwoKeysInReachOnlyTheFirstFoundIsTakenAndAKeyOutOfReachNever() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        StandInKey(adapter, "C4:4F:33:0A:1B:2C", "K0000002").advertise()
        StandInKey(adapter, "C4:4F:33:0A:1B:2D", "K0000001").advertise()
        // The third key advertises with the -85 argument and must never be chosen.
        StandInKey(adapter, "C4:4F:33:0A:1B:2E", "K0000003").advertise(-85)
        val shown = mutableSetOf<String>()
        val screen = screen("SimpleUpdate" to false).until {
            // Records every serial the screen shows while waiting, including the blank shown
            // before a key is found.
            shown += text(R.id.validate_key_serial)
            text(R.id.validate_key_message).endsWith("is now assigned to you.")
        }

        // Removing the blank leaves only the final serial, so the screen never showed a second
        // key. Which of the two keys in reach wins is not fixed, so the winner is read back from
        // the screen.
        assertEquals(setOf(screen.text(R.id.validate_key_serial)), shown - "")
        assertEquals("Key ${screen.text(R.id.validate_key_serial)} is now assigned to you.", screen.text(R.id.validate_key_message))
    }

    @Test
    fun anotherUsersKeyIsNotValidated() {
        key("K0000003")
        // K0000003 belongs to another user, so the screen ends on key_not_yours.
        screen("SimpleUpdate" to true).until { text(R.id.validate_key_message) == app.getString(R.string.key_not_yours) }
    }

    @Test
    fun skippingTheKeyUpdateAtBookOnAsksFirstThenGoesToSiteSelection() {
        // No key advertises, so only skipping can move the screen on.
        val screen = screen("SimpleUpdate" to true, "BookOnProcess" to true, "BookOffProcess" to false)
        val menu = MenuBuilder(screen)
        screen.onCreateOptionsMenu(menu)
        menu.performIdentifierAction(R.id.skip_update_action, 0)
        // Idles so the skip's confirmation dialog is showing before its OK is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val next = screen.until { shadowOf(this).peekNextStartedActivity() != null }.let { shadowOf(it).nextStartedActivity }
        // Once confirmed, skipping at book-on leads to site selection.
        assertEquals("com.calnolix.networkrail.ui.select_site.SelectSiteActivity", next.component!!.className)
    }
}
