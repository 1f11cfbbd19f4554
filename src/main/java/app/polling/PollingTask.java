package app.polling;

import app.ui.overlay.Controller;
import app.ui.overlay.ScanListener;

import ble.error.ConnectionException;

import java.util.concurrent.Callable;

public final class PollingTask implements Callable {
    public Controller worker;
    public ScanListener callback;
    public volatile Boolean stopped = false;

    public PollingTask(Controller worker, ScanListener callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public final Object call() throws ConnectionException, InterruptedException {
        // Reset on entry, so a stop requested before call() starts is discarded.
        stopped = false;
        // Starting at 100 makes the first poll run at once, before any sleep.
        int iterator = 100;
        // Sleeps in 100 ms steps and polls the worker on every 100th step until stopped.
        do {
            if (iterator >= 100) {
                iterator = 0;
                worker.isPaused();
                if (worker.isBusy()) {
                    worker.handleEvent(callback);
                }
            }

            // stopped is read only after this sleep, so stopping takes up to 100 ms; an interrupt
            // ends call() with InterruptedException.
            Thread.sleep(100);

            iterator++;
        } while (!stopped);

        return null;
    }
}
