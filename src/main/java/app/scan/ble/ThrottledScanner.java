/*
 * Limits how often scans may start by remembering when recent successful platform starts happened.
 * At most five start times are kept, oldest first. checkCanStart rejects a new start while five
 * are stored and the oldest lies within the window. For example, with starts at 0, 5000, 10000,
 * 15000 and 20000 and now at 25000, 25000 - 0 < 30000 throws TimeoutException naming 30000. At
 * 31000 the start is allowed.
 */
package app.scan.ble;

import android.content.Context;

import ble.error.BluetoothDisabledException;
import ble.error.ConnectionException;
import ble.error.DisconnectedException;
import ble.error.TimeoutException;

import bluetooth.BluetoothAdapterWrapper;
import util.DefaultClock;

import java.util.ArrayList;

/** BLE-Scanner, that limits the possible scan frequency to a specified amount!
 *
 */
public
class ThrottledScanner
    extends LocationPermissionScanner
{
    /* constants for the possible scan frequency limit */
    private final static int SCAN_FREQ_LIMIT_COUNT = 5;
    /**
     * Window length, 30000, compared against differences of clock.now values.
     */
    private final static int SCAN_FREQ_LIMIT_MS = 30 * 1000;

    // Start times of the most recent scans, oldest first.
    public final ArrayList< Long > startTimestamps;


    public
    ThrottledScanner( final DefaultClock clock,
                      final Context context )
    {
        super( clock, context );
        this.startTimestamps = new ArrayList<>( SCAN_FREQ_LIMIT_COUNT );
    }


    @Override
    public final
    void startPlatformScan( final BluetoothAdapterWrapper adapter )
        throws ConnectionException
    {
        // The time is recorded only after super returns, so a start that throws is not counted.
        super.startPlatformScan( adapter );

        final long startTs = this.clock.now();
        // Evicting the oldest entry keeps the list at five or fewer, so index 0 stays the start
        // that must age out of the window.
        if( this.startTimestamps.size() >= SCAN_FREQ_LIMIT_COUNT ) {
            this.startTimestamps.remove( 0 );
        }
        this.startTimestamps.add( startTs );
    }


    @Override
    public final
    void checkCanStart( final BluetoothAdapterWrapper adapter )
        throws
        BluetoothDisabledException,
        DisconnectedException
    {
        // Disabled-adapter and permission errors take precedence over throttling.
        super.checkCanStart( adapter );
        if( this.startTimestamps.size() >= SCAN_FREQ_LIMIT_COUNT ) {
            final long nowTs = this.clock.now();
            final long lastTs = this.startTimestamps.get( 0 );
            if( nowTs - lastTs < SCAN_FREQ_LIMIT_MS ) {
                // The oldest start plus the window is the earliest time at which a start passes
                // this check.
                final long nextGrantedTs = lastTs + SCAN_FREQ_LIMIT_MS;
                throw new TimeoutException(
                    "app is scanning too frequently" +
                    ", next possible start ts: " + nextGrantedTs );
            }
        }
    }
}
