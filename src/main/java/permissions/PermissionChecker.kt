/*
 * An empty checker type; the implementation only holds the two managers, each possibly null.
 */
package permissions

import android.bluetooth.BluetoothManager
import android.location.LocationManager

interface PermissionChecker

class PermissionCheckerImpl(val locationManager: LocationManager?, val bluetoothManager: BluetoothManager?) : PermissionChecker
