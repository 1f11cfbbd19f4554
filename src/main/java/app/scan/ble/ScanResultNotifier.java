/*
 * Runnable posted by dispatchScanResult to hand one ScannedDevice to the listener's onResult on
 * the handler's thread.
 */
package app.scan.ble;

import app.ui.overlay.ScanListener;
import app.ui.overlay.ScannedDevice;
import bluetooth.BluetoothAdapterWrapper;

public final class ScanResultNotifier
    implements Runnable
{
    /**
     * Captured at posting time, so a result posted just before stopScan is still delivered to this
     * listener.
     */
    public final ScanListener listener;
    public final BluetoothAdapterWrapper adapter;
    public final ScannedDevice result;


    public
    ScanResultNotifier( final ScanListener listener,
                        final BluetoothAdapterWrapper adapter,
                        final ScannedDevice result )
    {
        this.listener = listener;
        this.adapter = adapter;
        this.result = result;
    }


    @Override
    public final void run() {
        this.listener.onResult( this.result );
    }
}
