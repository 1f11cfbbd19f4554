/*
 * Callable that keeps restarting a controller scan until stopped is set. Each cycle stops the
 * current scan and starts a new one with the listener only if tryStartScan returns true. stopped
 * is volatile so that a write from another thread is seen by the loop.
 */
package app.polling;

import app.ui.overlay.Controller;
import app.ui.overlay.ScanListener;

import ble.error.ConnectionException;

import java.util.concurrent.Callable;

public final class PollingTask implements Callable {
    public Controller controller;
    public ScanListener listener;
    public volatile Boolean stopped = false;

    public PollingTask(Controller controller, ScanListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final Object call() throws ConnectionException, InterruptedException {
        // Reset here, so a stop set before call begins is lost. steps starts at 100, so the first
        // cycle runs at once; after that a cycle runs every 100 sleeps, about 10 s.
        stopped = false;
        int steps = 100;
        // Sleeps in 100 ms steps and polls the controller on every 100th step until stopped.
        do {
            if (steps >= 100) {
                steps = 0;
                controller.stopScan();
                if (controller.tryStartScan()) {
                    controller.startScan(listener);
                }
            }

            Thread.sleep(100);

            steps++;
        } while (!stopped);

        return null;
    }
}
