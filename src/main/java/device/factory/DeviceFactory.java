package device.factory;

import app.key.KeyDevice;
import app.keydevice.F9000KeyDevice;

import client.bootstrap.ClientBootstrap;

import device.BtleDevice;

/**
 * Makes the device of the asked type for a scanned key: a KeyDevice is an F9000 key over a plain
 * GATT channel. There is no device of any other type.
 */
public final class DeviceFactory {

    public static Object createDevice(ClientBootstrap bootstrap, String mac, String name, Class type) {
        if (type != KeyDevice.class) {
            return null;
        }
        return new F9000KeyDevice(name, new BtleDevice(mac, bootstrap.controller));
    }
}
