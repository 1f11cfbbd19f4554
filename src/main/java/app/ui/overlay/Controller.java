package app.ui.overlay;

import ble.error.ConnectionException;

import ble.gatt.GattConnection;

import btleconfig.BtleConfig;

/**
 * Overlay operations. handleEvent may fail with a BLE ConnectionException.
 */
public interface Controller {
    boolean isConnected();

    boolean isPaused() throws ConnectionException;

    GattConnection buildOverlay(BtleConfig overlayConfig) throws ConnectionException;

    void handleEvent(ScanListener listener) throws ConnectionException;

    boolean isBusy();

    boolean isEnabled();
}
