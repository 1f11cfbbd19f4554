package app.ui.overlay;

import ble.error.StateException;

import ble.gatt.GattConnection;

import lifecycle.Startable;
import lifecycle.Stoppable;

/**
 * Can be started and stopped. getWriter may throw StateException instead of returning.
 */
public interface Presenter extends Startable, Stoppable {
    GattConnection.GattWriter getWriter() throws StateException;
}
