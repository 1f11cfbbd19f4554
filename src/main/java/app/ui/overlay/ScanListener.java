package app.ui.overlay;

/**
 * Callbacks of a BLE scan: start, stop and each ScannedDevice result.
 */
public interface ScanListener {
    void onResult(ScannedDevice scannedDevice);

    void onStart();

    void onStop();
}
