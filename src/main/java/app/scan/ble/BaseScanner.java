/*
 * Runs the start/stop lifecycle of a Bluetooth LE scan and delivers results to one ScanListener at
 * a time. An atomic scanning flag, the current listener and the current adapter make up the shared
 * scan state. beginScan (reached through startScan) claims the flag, runs the subclass's
 * checkCanStart, stores listener and adapter, calls startPlatformScan and posts a started
 * notification. stopScan clears that state, calls stopPlatformScan and posts a stopped
 * notification. Subclasses feed raw platform results into dispatchScanResult, which filters and
 * wraps them and posts them through a main-looper Handler. A broadcast receiver registered in the
 * constructor stops an active scan when the adapter leaves the ON state.
 */
package app.scan.ble;

import util.Checks;
import util.DefaultClock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.ui.overlay.ScanListener;
import app.ui.overlay.ScannedDevice;

import app.bytes.ByteString;
import app.settings.EntryStore;

import ble.error.BleException;
import ble.error.BluetoothDisabledException;
import ble.error.ConnectionException;
import ble.error.DisconnectedException;

import bluetooth.BluetoothAdapterWrapper;
import ble.model.DeviceAddress;
import ble.model.MacAddress;
import logging.AppLog;
import logging.Logs;
import scanner.Scanner;
import time.Clock;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import records.RecordParser;

public abstract
class BaseScanner
    implements Scanner
{
    /**
     * Shared by every EntryStore built in dispatchScanResult.
     */
    public final RecordParser recordParser;
    /**
     * Set true by beginScan's getAndSet. Reset by stopScan, by a failed beginScan and by the
     * subclass's scan-failure callback; isReady and isScanning only read it.
     */
    public final AtomicBoolean scanning;
    /**
     * Listener of the active scan, null while idle; dispatchScanResult drops results while it is
     * null.
     */
    public final AtomicReference< ScanListener > listener;
    /**
     * Adapter of the active scan, kept so stopScan can pass it to stopPlatformScan and notifiers
     * can carry it; null while idle.
     */
    public final AtomicReference< BluetoothAdapterWrapper > adapter;
    public final Clock clock;
    /**
     * Bound to the main looper, so every notification posted by dispatch runs on the main thread.
     */
    public final AtomicReference< Handler > handler;
    public final Context context;


    public
    BaseScanner( final DefaultClock clock,
                 final Context context )
    {
        super();

        this.recordParser = new RecordParser( 1 );
        this.scanning = new AtomicBoolean( false );
        this.listener = new AtomicReference<>( null );
        this.adapter = new AtomicReference<>( null );
        this.handler = new AtomicReference<>(
            new Handler( Looper.getMainLooper() ) );

        Checks.checkNotNull( clock );
        Checks.checkNotNull( context );
        this.clock = clock;
        this.context = context;

        // Registered once per instance so that an adapter turning off while scanning stops the
        // scan through AdapterStateReceiver.
        context.registerReceiver( new AdapterStateReceiver(),
                                  new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED ) );
    }


    /**
     * Throws BluetoothDisabledException when the adapter reports it is not enabled; a null adapter
     * is rejected by Checks before that.
     */
    public static
    void checkAdapterEnabled( final BluetoothAdapterWrapper adapter )
        throws BluetoothDisabledException
    {
        Checks.checkNotNull( adapter );
        if( !adapter.isEnabled() ) {
            throw new BluetoothDisabledException();
        }
    }


    public abstract
    void startPlatformScan( BluetoothAdapterWrapper adapter )
        throws ConnectionException;


    /**
     * Ready for a connection while no scan is running.
     */
    @Override
    public final
    boolean isReady()
    {
        return !this.scanning.get();
    }


    @Override
    public final
    boolean isScanning()
    {
        return this.scanning.get();
    }


    public abstract
    void stopPlatformScan( BluetoothAdapterWrapper adapter );


    public abstract
    void checkCanStart( BluetoothAdapterWrapper adapter )
        throws
        BluetoothDisabledException,
        DisconnectedException;


    /**
     * Only probes: it returns false while a scan runs or when checkCanStart throws a
     * ConnectionException, and true otherwise, without starting a scan.
     */
    @Override
    public final
    boolean tryStartScan( final BluetoothAdapterWrapper adapter )
    {
        Checks.checkNotNull( adapter );

        if( this.scanning.get() ) {
            return false;
        }

        try {
            this.checkCanStart( adapter );
            return true;
        } catch( final ConnectionException e ) {
            return false;
        }
    }


    /**
     * Both this and beginScan lock the instance, so starts and stops never interleave.
     */
    @Override
    public final synchronized
    void startScan( final BluetoothAdapterWrapper adapter,
                    final ScanListener listener )
        throws ConnectionException
    {
        this.beginScan( adapter, listener );
    }


    @Override
    public final synchronized
    boolean stopScan() {
        // getAndSet makes a second stop, or a stop while idle, return false without touching the
        // platform scanner.
        if( !this.scanning.getAndSet( false ) ) {
            return false;
        }

        // Listener and adapter are captured before being cleared, because stopPlatformScan and the
        // stopped notification still need them.
        final ScanListener listener = this.listener.get();
        final BluetoothAdapterWrapper adapter = this.adapter.get();

        // The listener is cleared before the platform scan stops, so results arriving during the
        // stop find no listener and are dropped.
        this.listener.set( null );
        this.stopPlatformScan( adapter );
        this.adapter.set( null );
        this.scanning.set( false );

        // A stopped notification is posted only if a listener was registered.
        if( listener != null ) {
            log.debug( "dispatching scan stopped" );
            this.dispatch(
                new ScanStoppedNotifier( listener, adapter ) );
        }

        return true;
    }


    /**
     * post returning false is logged, and a RuntimeException from posting is logged rather than
     * thrown, so callers' state changes are never aborted by a failed dispatch.
     */
    public final
    void dispatch( final Runnable runnable )
    {
        try {
            if( !this.handler.get().post( runnable ) ) {
                log.dispatchRejected();
            }
        } catch( final RuntimeException e ) {
            log.warn( "FAILED to dispatch device scan result event", e );
        }
    }


    /**
     * Turns one raw platform result into a ScannedDevice and posts it to the current listener.
     * Devices whose type is neither LE nor dual-mode are dropped.
     */
    public final
    void dispatchScanResult( final BluetoothDevice device,
                             final int rssi,
                             final byte[] scanRecord )
    {
        ScannedDevice result;
        try {
            this.clock.now();

            // checks whether a device is a BT-LE-Device
            final int deviceType = device.getType();
            if( (deviceType == BluetoothDevice.DEVICE_TYPE_LE) || (deviceType == BluetoothDevice.DEVICE_TYPE_DUAL) ) {

                // Any RuntimeException while building address or entry is caught below, and that
                // result is dropped.
                final DeviceAddress address = new DeviceAddress( 1,
                    MacAddress.parse( device.getAddress() ) );

                EntryStore entry;
                // A null or empty record yields an EntryStore over the empty ByteString.
                if( (scanRecord == null) || (scanRecord.length == 0) ) {
                    entry = new EntryStore( ByteString.EMPTY_INSTANCE, this.recordParser );
                }
                else {
                    ByteString content;
                    if( scanRecord.length == 0 ) {
                        content = ByteString.EMPTY_INSTANCE;
                    }
                    else {
                        // Duplicate the scanRecord array.
                        content = new ByteString( scanRecord.clone() );
                    }

                    entry = new EntryStore( content, this.recordParser );
                }

                result = new ScannedDevice( address, entry, rssi );
            } else {
                result = null;
            }
        } catch( final RuntimeException e ) {
            log.warn( "FAILED to assemble device scan result", e );
            result = null;
        }

        if( result == null ) {
            return;
        }

        // A scan stopped meanwhile leaves listener or adapter null, and the assembled result is
        // discarded.
        final ScanListener listener = this.listener.get();
        final BluetoothAdapterWrapper adapter = this.adapter.get();
        if( listener == null ) {
            return;
        }
        if( adapter == null ) {
            return;
        }

        log.debugArg( result, "dispatching scan result: {}" );
        this.dispatch(
            new ScanResultNotifier( listener, adapter, result ) );
    }


    /**
     * If the flag was already set, the same listener (compared by identity) makes this a no-op,
     * and a different listener gets IllegalStateException. checkCanStart runs after the flag is
     * claimed, so isScanning is already true while the checks run. Listener and adapter are stored
     * before startPlatformScan, so the first results find a listener. On ConnectionException the
     * listener and flag are reset and the exception rethrown, which leaves the scanner ready
     * again.
     */
    public final synchronized
    void beginScan( final BluetoothAdapterWrapper adapter,
                    final ScanListener listener )
        throws ConnectionException
    {
        Checks.checkNotNull( adapter );
        Checks.checkNotNull( listener );

        if( this.scanning.getAndSet( true ) ) {
            if( this.listener.get() != listener ) {
                throw new IllegalStateException("already scanning");
            }
            return;
        }

        try {
            this.checkCanStart( adapter );
            this.listener.set(listener);
            this.adapter.set(adapter);
            this.startPlatformScan(adapter);
            log.debug( "dispatching scan started" );
            this.dispatch(
                new ScanStartedNotifier( listener, adapter ) );
        } catch( final ConnectionException e ) {
            this.listener.set( null );
            this.scanning.set( false );
            throw e;
        }
    }


    /**
     * The name comes from the Scanner interface, so all subclasses log under that name.
     */
    public final static
    String loggerName = Scanner.class.getName();


    public final static
    AppLog log =
        Logs.forName( BaseScanner.loggerName );


    /**
     * Stops the scan for any reported adapter state other than STATE_ON, for example
     * STATE_TURNING_OFF. It ignores the broadcast while idle, when the action differs, and when
     * the state extra is missing.
     */
    public final
    class AdapterStateReceiver
        extends BroadcastReceiver
    {
        @Override
        public final
        void onReceive( final Context context,
                        final Intent intent )
        {
            // Nothing to do while not scanning.
            if( !BaseScanner.this.isScanning() ) {
                return;
            }

            final String action = intent.getAction();
            if( !BluetoothAdapter.ACTION_STATE_CHANGED.equals( action ) ) {
                return;
            }
            if( !intent.hasExtra( BluetoothAdapter.EXTRA_STATE ) ) {
                return;
            }

            final int state = intent.getIntExtra( BluetoothAdapter.EXTRA_STATE,
                                                  Integer.MIN_VALUE );

            if( state == BluetoothAdapter.STATE_ON ) {
                return;
            }

            BaseScanner.log.debug( "detected BT adapter state change, stopping scan" );
            try {
                if( false ) {
                    throw (BleException) null;
                }
                // stopScan posts the stopped notification to the listener as usual.
                BaseScanner.this.stopScan();
            } catch( final BleException e ) {
                BaseScanner.log.warn( "failed to scan", e );
            }
        }
    }
}
