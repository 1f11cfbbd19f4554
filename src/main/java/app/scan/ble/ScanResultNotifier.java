package app.scan.ble;

import app.ui.overlay.Listener;
import app.ui.overlay.StyledIcon;
import bluetooth.BluetoothAdapterWrapper;

/**
 * Carries one assembled scan result to listener.onResult() on the handler thread. The listener and
 * result are the ones captured when the scanner dispatched it.
 */
public final class ScanResultNotifier
    implements Runnable
{
    public final Listener listener;
    public final BluetoothAdapterWrapper adapter;
    public final StyledIcon result;


    public
    ScanResultNotifier( final Listener listener,
                        final BluetoothAdapterWrapper adapter,
                        final StyledIcon result )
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
