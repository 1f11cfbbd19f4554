/*
 * Ignores every broadcast except Bluetooth adapter state changes, and passes the new state on to a
 * subclass.
 */
package receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the new state of each Bluetooth adapter state change to onAdapterStateChanged.
 */
public abstract class BroadcastReceiverBase extends BroadcastReceiver {
    /**
     * Final, so subclasses cannot bypass the action filter.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // An intent without the extra gives BluetoothAdapter.ERROR, so subclasses must handle
            // it as well as the real states.
            onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }

    public abstract void onAdapterStateChanged(int state);
}
