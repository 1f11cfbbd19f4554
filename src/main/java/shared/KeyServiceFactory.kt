package shared

import app.bluetooth.BluetoothController
import app.bluetooth.BluetoothModule
import app.keydevice.service.F9000KeyService
import app.service.KeyService
import app.util.ContextHolder
import client.bootstrap.ClientBootstrap
import device.factory.DeviceFactory
import platform.context.AppContextHolder
import protocol.ProtocolManager

/**
 * Makes the key service over the scan's Bluetooth controller. The key's firmware update is not
 * part of the app, so the service gets no FirmwareUpdater.
 */
object KeyServiceFactory {
    fun create(protocol: ProtocolManager?): KeyService {
        val controller = protocol!!.controller as BluetoothController
        ClientBootstrap.instance = ClientBootstrap(controller)
        return F9000KeyService(ContextHolder(AppContextHolder.getContext()), null, BluetoothModule(controller), DeviceFactory())
    }
}
