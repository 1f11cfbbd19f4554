package device

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import app.ble.BleClient
import app.bluetooth.BluetoothController
import app.keydevice.F9000KeyDevice
import app.ui.overlay.Listener
import app.ui.overlay.StyledIcon
import key.StandInKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInKey.DeviceShadow::class])
class BtleDeviceTest {

    @Test
    fun theScanSeesTheKeyAndAPollReadsItsDataOverGatt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON)
        val key = StandInKey(adapter, "C4:4F:33:0A:1B:2C", "K0000001")
        key.advertise()

        val controller = BleClient.getInstance(app).client.wrapper as BluetoothController
        val seen = ArrayList<StyledIcon>()
        controller.startScan(object : Listener {
            override fun onResult(styledIcon: StyledIcon) { seen.add(styledIcon) }
            override fun onStart() {}
            override fun onStop() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("K0000001", seen.single().typeface.text)
        assertEquals(key.address, seen.single().icon.mac.toString())

        val device = F9000KeyDevice("K0000001", BtleDevice(key.address, controller))
        val polled = Executors.newSingleThreadExecutor().submit<Boolean> { device.pollResponse() }
        assertEquals(true, polled.get(20, TimeUnit.SECONDS))
        assertEquals("K0000001;87;2.4.1;none", String(util.ByteUtil.hexToBytes(device.response)))
    }
}
