/*
 * Throttled scanner whose permission rule depends on the app's target SDK. Apps targeting below Q
 * keep the inherited check, where coarse or fine location suffices. Apps targeting Q or later must
 * hold fine location.
 */
package app.scan.ble;

import util.Checks;
import util.DefaultClock;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ble.error.DisconnectedException;

import bluetooth.BluetoothAdapterWrapper;

public final
class TargetSdkScanner
    extends ThrottledScanner
{
    public final boolean legacyPermissions;


    public
    TargetSdkScanner( final DefaultClock clock,
                      final Context context )
    {
        super( clock, context );
        // Computed once from the application's targetSdkVersion. A target of Q or later sets this
        // false and selects the fine-only branch.
        this.legacyPermissions = context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
    }


    @Override
    public final
    void checkLocationPermission( final BluetoothAdapterWrapper adapter )
        throws DisconnectedException
    {
        if( this.legacyPermissions ) {
            super.checkLocationPermission( adapter );
            return;
        }

        // When targeting Q or above, only ACCESS_FINE_LOCATION is accepted.

        Checks.checkNotNull( adapter );

        final Context context = this.context;
        Checks.checkNotNull( context );
        Checks.checkNotEmpty( Manifest.permission.ACCESS_FINE_LOCATION );
        if( context.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        // Same exception type as the inherited check, so callers handle both rules alike.
        throw new DisconnectedException("ACCESS_FINE_LOCATION permission needed");
    }
}
