/*
 * Closes the connection held in serverRef when a Bluetooth adapter state broadcast reports
 * STATE_OFF. The constructor registers a StateReceiver on the given context for adapter state
 * changes. For STATE_OFF with an open connection, the receiver calls stopBtleServer, which takes
 * the connection out of serverRef and closes it.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import logging.AppLog;
import logging.AppLogFactory;

import java.util.concurrent.atomic.AtomicReference;

import receiver.BroadcastReceiverBase;

import io.streams.Connection;

import util.Checks;

public final class BluetoothStateMonitor {
    public static final AppLog LOG = AppLogFactory.getLog(BluetoothStateMonitor.class);

    /**
     * Shared by the receiver and stopBtleServer; null means there is nothing to stop.
     */
    public final AtomicReference<Connection> serverRef = new AtomicReference<>();

    public BluetoothStateMonitor(Context context, MainThreadHandlerHolder mainHandlerHolder) {
        final StateReceiver stateReceiver = new StateReceiver();

        Checks.checkNotNull(context);
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public final class StateReceiver extends BroadcastReceiverBase {

        @Override
        public void onAdapterStateChanged(int newState) {
            switch (newState) {
                case BluetoothAdapter.STATE_OFF:
                    final Connection server = serverRef.get();
                    // A connection that is already closed stays in serverRef; only an open one
                    // triggers a stop.
                    if (server != null && server.isOpen()) {
                        LOG.info("detected BT adapter state change, stopping server");
                        stopBtleServer();
                    }
                    break;
            }
        }
    }

    private void stopBtleServer() {
        synchronized (this) {
            // getAndSet clears the reference in the same step that reads it, so two racing stops
            // cannot both close the same connection.
            final Connection server = serverRef.getAndSet(null);
            if (server != null) {
                LOG.debug("stopping..");
                server.close();
                LOG.debug("stopped");
            }
        }
    }
}
