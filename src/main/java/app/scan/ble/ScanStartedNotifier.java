/*
 * Runnable posted by beginScan once the platform scan has started; it calls the listener's onStart
 * on the handler's thread.
 */
package app.scan.ble;

import app.ui.overlay.ScanListener;
import bluetooth.BluetoothAdapterWrapper;

public final class ScanStartedNotifier
implements Runnable
{
    public final ScanListener listener;
    public final BluetoothAdapterWrapper adapter;


    public
    ScanStartedNotifier( final ScanListener listener,
                         final BluetoothAdapterWrapper adapter )
    {
        this.listener = listener;
        this.adapter = adapter;
    }


    @Override
    public final void run() {
        this.listener.onStart();
    }
}
