/*
 * Adds a location-permission requirement to the start checks and tunes scan settings for
 * aggressive matching. checkCanStart first requires an enabled adapter and then runs the
 * overridable checkLocationPermission. Both failures surface as exceptions that tryStartScan
 * reports as false and beginScan rethrows.
 */
package app.scan.ble;

import util.Checks;
import util.DefaultClock;

import android.Manifest;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;

import ble.error.BluetoothDisabledException;
import ble.error.DisconnectedException;

import bluetooth.BluetoothAdapterWrapper;

public
class LocationPermissionScanner
    extends BleScanner
{
    public
    LocationPermissionScanner( final DefaultClock clock,
                               final Context context )
    {
        super( clock, context );
    }


    /**
     * Coarse location is checked first, then fine; either permission suffices. With neither, a
     * DisconnectedException is thrown. TargetSdkScanner narrows this rule.
     */
    public
    void checkLocationPermission( final BluetoothAdapterWrapper adapter )
        throws DisconnectedException
    {
        Checks.checkNotNull( adapter );

        final Context context = this.context;
        Checks.checkNotNull( context );
        Checks.checkNotEmpty( Manifest.permission.ACCESS_COARSE_LOCATION );
        if( context.checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        Checks.checkNotEmpty( Manifest.permission.ACCESS_FINE_LOCATION );
        if( context.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        throw new DisconnectedException("ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission needed");
    }


    @Override
    public final
    void configureSettings( final android.bluetooth.le.ScanSettings.Builder builder )
    {
        // Calling super first keeps the zero report delay and low-latency mode before adding match
        // settings.
        super.configureSettings( builder );

        builder
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
    }


    @Override
    public
    void checkCanStart( final BluetoothAdapterWrapper adapter )
        throws
        BluetoothDisabledException,
        DisconnectedException
    {
        // A disabled adapter is reported before a missing permission.
        BaseScanner.checkAdapterEnabled( adapter );
        this.checkLocationPermission( adapter );
    }
}
