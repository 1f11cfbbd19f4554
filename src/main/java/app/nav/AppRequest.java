/*
 * CsrBleDevice subclass that passes value and channel straight to super.
 */
package app.nav;

import client.bootstrap.SecureChannel;
import device.ble.CsrBleDevice;

public final class AppRequest extends CsrBleDevice {
public AppRequest(String value, SecureChannel channel) {
super(value, channel);
}
}
