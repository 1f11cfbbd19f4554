/*
 * Binds the base lifecycle to Android's BluetoothLeScanner. startPlatformScan builds ScanSettings
 * through the overridable configureSettings and starts an unfiltered scan with one callback
 * instance. stopPlatformScan stops the scan with that same instance. The callback forwards single
 * and batched results to dispatchScanResult. On platform scan failure, the callback clears the
 * shared scan state under the instance lock and posts a stopped notification.
 */
package app.scan.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import app.ui.overlay.ScanListener;

import ble.error.ConnectionException;

import bluetooth.BluetoothAdapterWrapper;
import compat.ScanCompat;
import util.DefaultClock;

import java.util.List;

public abstract
class BleScanner
    extends BaseScanner
{
    /**
     * The same instance is passed to startScan and stopScan, because the platform identifies the
     * scan to stop by its callback.
     */
    public final LeScanCallback scanCallback;


    public
    BleScanner( final DefaultClock clock,
                final Context context )
    {
        super( clock, context );

        this.scanCallback = new LeScanCallback();

        new ScanCompat();
    }


    /**
     * A report delay of 0 asks for results one by one rather than batched, and low-latency mode is
     * used. Subclasses extend this by calling super first.
     */
    public
    void configureSettings( final android.bluetooth.le.ScanSettings.Builder builder )
    {
        builder.setReportDelay( 0L );
        builder.setScanMode( ScanSettings.SCAN_MODE_LOW_LATENCY );
    }


    @Override
    public
    void startPlatformScan( final BluetoothAdapterWrapper adapter )
        throws ConnectionException
    {
        final BluetoothLeScanner scanner = adapter.getAdapter().getBluetoothLeScanner();
        // The platform returns no LE scanner when Bluetooth is unavailable. Throwing here makes
        // beginScan reset the listener and flag.
        if( scanner == null ) {
            throw new ConnectionException( "failed to retrieve LeScanner" );
        }

        final ScanSettings.Builder builder = new ScanSettings.Builder();
        this.configureSettings( builder );
        // A null filter list means no filtering, so all advertisements reach the callback.
        scanner.startScan( null, builder.build(), this.scanCallback );
    }


    @Override
    public final
    void stopPlatformScan( final BluetoothAdapterWrapper adapter )
    {
        final BluetoothLeScanner scanner = adapter.getAdapter().getBluetoothLeScanner();
        if( scanner == null ) {
            return;
        }

        // Exceptions are logged and swallowed, so stopScan still finishes clearing state and
        // notifying the listener.
        try {
            scanner.stopScan( this.scanCallback );
        } catch( final RuntimeException e ) {
            BleScanner.log.warn( "FAILED to stop scan", e );
        }
    }


    public final
    class LeScanCallback
        extends ScanCallback
    {
        @Override
        public final
        void onScanFailed( final int errorCode )
        {
            // The error code survives only in the logged exception; the listener just receives
            // onStop.
            final ConnectionException ex =
                new ConnectionException( "Scan Failed - EC: " + errorCode );

            // We need to ensure that the calls to cleanup do not interfere
            // with direct calls to start/stop scanning. This is done by
            // locking the object.
            synchronized( BleScanner.this ) {
                final ScanListener listener = BleScanner.this.listener.get();
                final BluetoothAdapterWrapper adapter = BleScanner.this.adapter.get();
                BleScanner.log.warn( "scan FAILURE, cleaning up..", ex );
                BleScanner.this.listener.set( null );
                BleScanner.this.adapter.set( null );
                BleScanner.this.scanning.set( false );
                // State is cleared in every case, but no notification is posted if no scan was
                // registered.
                if( (listener == null) || (adapter == null) ) {
                    return;
                }

                BleScanner.log.debug( "dispatching scan stopped" );
                BleScanner.this.dispatch(
                    new ScanStoppedNotifier( listener, adapter ) );
            }
        }


        @Override
        public final
        void onBatchScanResults( final List< ScanResult > results )
        {
            if( (results == null) || results.isEmpty() ) {
                return;
            }

            // Each batched result goes through the single-result path, tagged as an all-matches
            // callback.
            for( final ScanResult result : results ) {
                this.onScanResult( ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result );
            }
        }


        @Override
        public final
        void onScanResult( final int callbackType,
                           final ScanResult result ) {
            // callbackType is ignored. A missing scan record is passed on as null, which
            // dispatchScanResult turns into empty content.
            if( result == null ) {
                return;
            }

            final ScanRecord scanRecord = result.getScanRecord();
            final byte[] scanRecordBytes = (scanRecord == null)
                                           ? null
                                           : scanRecord.getBytes();

            BleScanner.this.dispatchScanResult( result.getDevice(),
                                                result.getRssi(),
                                                scanRecordBytes );
        }
    }
}
