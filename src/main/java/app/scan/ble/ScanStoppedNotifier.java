/*
 * Runnable posted by stopScan and by the scan-failure callback; it calls the listener's onStop on
 * the handler's thread.
 */
package app.scan.ble;

import app.ui.overlay.ScanListener;
import bluetooth.BluetoothAdapterWrapper;

public final class ScanStoppedNotifier
    implements Runnable
{
    public final ScanListener listener;
    public final BluetoothAdapterWrapper adapter;


    public
    ScanStoppedNotifier( final ScanListener listener,
                         final BluetoothAdapterWrapper adapter )
    {
        this.listener = listener;
        this.adapter = adapter;
    }


    @Override
    public final void run() {
        this.listener.onStop();
    }
}
