package ble.error;

/**
 * Sits directly under BleException, so ConnectionException handlers miss it.
 */
public final class ProtocolException2 extends BleException {
    public ProtocolException2(String msg) {
        super(msg);
    }

}
