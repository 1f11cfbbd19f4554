package iseo

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.location.LocationManager
import app.callbacks.DeviceState
import app.key.KeyDevice
import app.key.KeySession
import app.model.IseoError
import app.service.KeyService
import callback.NamedItem
import client.bootstrap.SecureChannel
import device.ble.CsrBleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import protocol.ProtocolManager

/**
 * The key SDK over the app's own key service (app.keydevice.service.F9000KeyService) and BLE
 * scan (protocol.ProtocolManager). The search and validation steps are its members in
 * the Continuation files of this package.
 */
class IseoSdkManagerImpl(
    val bluetoothManager: BluetoothManager,
    val locationManager: LocationManager
) : IseoSdkManager {

    var activity: Activity? = null
    var protocol: ProtocolManager? = null
    var keyService: KeyService? = null
    /** The key the last scan found, and the connected key. */
    var namedItem: NamedItem? = null
    var keyDevice: KeyDevice? = null
    /** The session with the atlas server. */
    var atlasSession: KeySession? = null
    @Volatile
    var keepAlive = false

    sealed class InitEvent {
        object Completed : InitEvent()
    }

    override fun events(type: SearchKeyType, activity: Activity?, param: SearchKeyParam?): Flow<Any> = when (type) {
        SearchKeyType.INIT -> flow<Any> { initManager(activity!!, FlowCollector { }) }
        SearchKeyType.SEARCH_KEY -> channelFlow { searchF9000Key(param, this) }.flowOn(Dispatchers.IO)
        SearchKeyType.VALIDATE_KEY -> channelFlow { validateKey(param, this) }.flowOn(Dispatchers.IO)
        SearchKeyType.STOP_SEARCH -> flow<Any> {
            protocol?.cancelTask()
            emit(IseoEvent.Cancelled)
        }.flowOn(Dispatchers.IO)
        // While kept alive, the key's link is checked every two seconds; a dropped link ends it.
        SearchKeyType.KEEP_KEY_ALIVE -> flow<Any> {
            keepAlive = true
            while (keepAlive) {
                delay(2000)
                val device = keyDevice
                if (keepAlive && device != null && !((device as CsrBleDevice).channel as SecureChannel).isConnected) {
                    keepAlive = false
                    emit(IseoEvent.Disconnected)
                }
            }
        }.flowOn(Dispatchers.IO)
        SearchKeyType.STOP_KEY_ALIVE -> flow<Any> {
            keepAlive = false
            keyService?.cancelPolling()
        }.flowOn(Dispatchers.IO)
        // The key is let go without its firmware update; the screen goes on.
        SearchKeyType.SKIP_FW_UPDATE -> flow<Any> {
            keepAlive = false
            (keyDevice as CsrBleDevice?)?.let { (it.channel as SecureChannel).disconnect() }
            keyDevice = null
            namedItem = null
            emit(IseoEvent.Finished)
        }.flowOn(Dispatchers.IO)
    }

    /** Reports a key service error code (1 to 14) as its event. */
    suspend fun sendKeyValidationError(producerScope: ProducerScope<Any>, errorCode: Int) {
        handleValidationError(errorCode, FlowCollector { producerScope.send(it) })
    }

    companion object {
        /**
         * A key the atlas server accepts (level 0, or 8 after an update) reports its battery
         * level; any other level is the atlas server's reason to refuse it.
         */
        fun handleValidationResult(iseoSdkManagerImpl: IseoSdkManagerImpl, producerScope: ProducerScope<Any>, deviceState: DeviceState) {
            val event = when (deviceState.level) {
                0, 8 -> IseoEvent.Battery(deviceState.batteryLevel.value)
                1 -> IseoEvent.Error(IseoError.PHYSICAL_UNKNOWN_KEY_ERROR)
                2 -> IseoEvent.Error(IseoError.LOGICAL_KEY_SUSPENDED_ERROR)
                3 -> IseoEvent.Error(IseoError.LOGICAL_KEY_EXPIRED_ERROR)
                4 -> IseoEvent.Error(IseoError.LOGICAL_KEY_REVOKED_ERROR)
                else -> IseoEvent.Error(IseoError.LOGICAL_GENERIC_ERROR)
            }
            producerScope.trySend(event)
        }
    }
}
