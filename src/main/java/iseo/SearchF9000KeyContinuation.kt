/*
 * Starts a key search as a channel producer. It checks Bluetooth support, permissions, location
 * and GPS state, then optionally opens and enrolls an atlas session and starts a Bluetooth scan
 * whose results go to a ScanCallback. A failed check sends one event and ends the search. It needs
 * the activity, protocol and keyService set by initManager, and it leaves atlasSession for
 * validateKey. Every path suspends in awaitClose, so the function returns only after the producer
 * is closed.
 */
package iseo

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import app.connection.ConnectionException
import app.session.errors.HandshakeException
import logging.AuthLog
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun IseoSdkManagerImpl.searchF9000Key(
    params: SearchKeyParam?,
    producerScope: ProducerScope<Any>
) {
    // Without an adapter, only BluetoothNotSupported is sent, and control then skips to the final
    // awaitClose.
    if (bluetoothManager.adapter == null) {
        AuthLog.debug("onBluetoothNotSupported")
        producerScope.trySend(IseoEvent.BluetoothNotSupported)
    } else {
        // This needs the activity stored by initManager; the cast fails if none was set.
        val activity = activity as Activity

        // The scan and connect permissions are checked only on Android 12 and later. A result
        // other than PERMISSION_GRANTED counts as denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                AuthLog.debug("onBluetoothPermissionNotGranted")
                producerScope.trySend(IseoEvent.BluetoothPermissionDenied)
                // This suspends until the channel is closed, so the return below happens only
                // after closing.
                producerScope.awaitClose { }
                return
            }
        }

        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AuthLog.debug("onLocationPermissionNotGranted")
            producerScope.trySend(IseoEvent.LocationPermissionDenied)
            producerScope.awaitClose { }
            return
        }

        // Only the GPS provider counts, so a device with just network location enabled is reported
        // as GpsDisabled.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AuthLog.debug("onGpsDisabled")
            producerScope.trySend(IseoEvent.GpsDisabled)
            producerScope.awaitClose { }
            return
        }

        val currentProtocol = protocol
        // A null protocol skips this check, and a disabled controller gives Idle rather than an
        // error.
        if (currentProtocol != null && !currentProtocol.controller.isEnabled) {
            producerScope.trySend(IseoEvent.Idle)
            producerScope.awaitClose { }
            return
        }

        // Cleared before scanning, so a device from an earlier search is not carried into this
        // one.
        namedItem = null
        keyDevice = null

        try {
            if (params != null) {
                AuthLog.debug("StartScan - start")
                // The session is stored on the manager, where validateKey reuses it when it gets
                // null params.
                atlasSession = keyService!!.openSession(params.atlas)
                AuthLog.debug("Atlas - ${params.atlas}")
                AuthLog.debug("Registration Code - ${if (params.registrationCode == null) "" else "<hidden>"}")
                keyService!!.enrollDevice(atlasSession, params.registrationCode)
                AuthLog.debug("enrollUser")

                val encoderId = keyService!!.getEncoderId(atlasSession)
                AuthLog.debug("encoderId - $encoderId")

                // Polling starts only when requested, and the listener gets the encoder id queried
                // just above.
                if (params.poll) {
                    keyService!!.startPolling(
                        atlasSession,
                        PollingListener(
                            producerScope = producerScope,
                            encoderId = encoderId,
                            manager = this
                        )
                    )
                    AuthLog.debug("start polling")
                }
            }

            val deviceCallback = ScanCallback(this, producerScope)
            // The callback is installed before startScan so that results from the new scan reach it.
            protocol!!.callback = deviceCallback
            protocol?.startScan(false)
            AuthLog.debug("startScan")
            // Started is sent only after the session setup and startScan return without throwing.
            producerScope.trySend(IseoEvent.Started)
        } catch (connectionException: ConnectionException) {
            AuthLog.error(
                "startScan error - ${ConnectionErrors.describe(connectionException.errorCode)}  - ${connectionException.localizedMessage} "
            )
            // The raw error code is passed on unchanged, and no Started event is sent for this
            // search.
            sendKeyValidationError(
                producerScope = producerScope,
                errorCode = connectionException.errorCode
            )
        } catch (handshakeException: HandshakeException) {
            // A HandshakeException is only logged; the consumer receives no event for it.
            AuthLog.error("startScanKey error - ${handshakeException.message}")
        }
    }
    producerScope.awaitClose { }
}
