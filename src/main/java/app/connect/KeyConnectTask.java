package app.connect;

import app.connection.ConnectionException;
import app.key.KeyDevice;
import app.keydevice.F9000KeyDevice;

import client.bootstrap.SecureChannel;

import java.util.concurrent.Callable;

/**
 * Opens the secure channel to a key; a key that cannot be reached gives code 9.
 */
public final class KeyConnectTask implements Callable<KeyDevice> {
    public final F9000KeyDevice device;

    public KeyConnectTask(F9000KeyDevice device) {
        this.device = device;
    }

    @Override
    public KeyDevice call() throws ConnectionException {
        if (!((SecureChannel) device.channel).connect()) {
            throw new ConnectionException("Connection to the key failed", 9);
        }
        return device;
    }
}
