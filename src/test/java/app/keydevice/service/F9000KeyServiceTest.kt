package app.keydevice.service

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.provider.Settings
import app.ble.BleClient
import app.bluetooth.BluetoothController
import app.bluetooth.BluetoothModule
import app.util.Context2
import client.bootstrap.ClientBootstrap
import device.factory.DeviceFactory
import entries.KeyEntry
import iseo.AppConfig
import key.StandInKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import platform.context.AppContextHolder
import server.StandInServer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInKey.DeviceShadow::class])
class F9000KeyServiceTest {

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun aKeyIsValidatedAgainstTheAtlasServer() {
        val origin = StandInServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        AppContextHolder.activity = Robolectric.buildActivity(Activity::class.java).get()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val key = StandInKey(adapter, "C4:4F:33:0A:1B:2C", "K0000001").also { it.advertise() }
        val controller = BleClient.getInstance(app).client.wrapper as BluetoothController
        ClientBootstrap.instance = ClientBootstrap(controller)
        val service = F9000KeyService(Context2(app), null, BluetoothModule(controller), DeviceFactory())

        val state = Executors.newSingleThreadExecutor().submit<app.callbacks.DeviceState> {
            val session = service.parseMessage("$origin/atlas")
            service.sendMessage(session, null)
            assertEquals(100, service.queryStatus(session))
            val device = service.connectKey(KeyEntry(key.address, key.serial, 1))
            service.executeAtlasRequest(session, device, AppConfig {})
        }.get(30, TimeUnit.SECONDS)

        assertEquals(0, state.level)
        assertEquals("K0000001", state.name)
        assertEquals(87, state.keyInfo.value)
        assertEquals("CRED-K0000001-100", String(util.ByteUtil.hexToBytes(key.written)))
    }
}
