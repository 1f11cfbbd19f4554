package shared

import app.ble.BleClient
import app.ui.overlay.Controller
import platform.context.AppContextHolder
import protocol.ProtocolManager

/**
 * Makes the key scan over the phone's Bluetooth LE stack.
 */
object ProtocolFactory {
    fun create(): ProtocolManager {
        val manager = object : ProtocolManager() {}
        manager.controller = BleClient.getInstance(AppContextHolder.getContext()).client.wrapper as Controller
        return manager
    }
}
