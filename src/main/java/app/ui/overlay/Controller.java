package app.ui.overlay;

import ble.error.ConnectionException;

import ble.gatt.GattConnection;

import display.OverlayConfig;

/**
 * Overlay operations. handleEvent may fail with a BLE ConnectionException.
 */
public interface Controller {
    boolean isConnected();

    boolean isPaused();

    GattConnection buildOverlay(OverlayConfig overlayConfig);

    void handleEvent(Listener listener) throws ConnectionException;

    boolean isBusy();

    boolean isEnabled();
}
