package lifecycle;

import ble.error.GattException;

import connectivity.ConnectionStatus;

/**
 * A link that can be brought up.
 */
public interface Startable extends ConnectionStatus {
    void connect() throws GattException;
}
