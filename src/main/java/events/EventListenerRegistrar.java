/*
 * Registers an event listener with the wrapped service at most once. The listener is wrapped in a
 * stub and recorded as a (listener, stub) pair in the service's shared list, under that list's
 * lock. The stub is then registered directly through the service's h when h is set. When h is
 * null, or the direct call throws one of the caught types, the stub is handed to the service's b
 * as a task instead.
 */
package events;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import c4.g2_2;
import c4.k1_2;
import c4.z1_2;

import h4.j4_2;

public final class EventListenerRegistrar {
    public final g2_2 service;

    public interface OnEventListener extends j4_2 {
    }

    public EventListenerRegistrar(g2_2 measurementEngine) {
        this.service = measurementEngine;
    }

    public final void addListener(OnEventListener onEventListener) {
        g2_2 measurementEngine = this.service;
        // Throws NullPointerException here when service is null, before the lock is taken.
        measurementEngine.getClass();
        z1_2 listenerStub;
        // The duplicate scan and the add run under one lock on the list, so two concurrent calls
        // cannot both add the same listener.
        synchronized (measurementEngine.e) {
            for (int i = 0; i < measurementEngine.e.size(); i++) {
                // Duplicates are found by equals against each pair's first element. A repeat only
                // logs a warning and returns, so nothing is registered a second time.
                if (onEventListener.equals(((Pair) measurementEngine.e.get(i)).first)) {
                    Log.w(measurementEngine.a, "OnEventListener already registered.");
                    return;
                }
            }
            listenerStub = new z1_2(onEventListener);
            measurementEngine.e.add(new Pair(onEventListener, listenerStub));
        }
        // This part runs outside the lock. When h is null, the direct attempt is skipped and only
        // the fallback runs.
        if (measurementEngine.h != null) {
            try {
                measurementEngine.h.registerOnMeasurementEventListener(listenerStub);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                // Only the listed exception types reach this point. Each one logs and drops
                // through to the fallback. Any other exception propagates, and the pair stays in
                // the list.
                Log.w(measurementEngine.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Fall back to registering the listener on the dynamite thread.
        measurementEngine.b(new k1_2(measurementEngine, listenerStub, 1));
    }
}
