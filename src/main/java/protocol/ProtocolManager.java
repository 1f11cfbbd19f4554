/*
 * Manages a PollingTask run on a single background thread and turns scanned devices into results.
 * startScan sets state to 1, cancels and awaits any earlier task, stops a running scan, clears the
 * reported list and submits a new task. onResult filters by rssi and decodes the advertised
 * service data. It then hands a named entry to callback, once per value unless repeats are on, or
 * starts a LaunchTask thread for a request key.
 */
package protocol;

import settings.SessionSettings;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;
import app.fragment.LaunchTask;
import app.polling.PollingTask;
import app.ui.overlay.Controller;
import app.ui.overlay.ScanListener;
import app.ui.overlay.ScannedDevice;

import ble.error.ConnectionException;

import app.util.KeyValue;

import callback.NamedItem;
import callback.RequestKey;
import callback.ResultListener;

import app.record.RecordKey;

import protocol.errors.ManagerException;

import parsing.KeyServiceData;

import entries.KeyEntry;
import entries.NamedEntry;

import state.util.StateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class ProtocolManager implements ProtocolListener, ScanListener {
    public Controller controller;
    /**
     * startScan sets this to 1; onResult lets named items through for 1 or 3 and request keys for
     * 2 or 3, so at 1 request keys are skipped.
     */
    public int state;
    public ResultListener callback;
    public SessionSettings settings;

    public PollingTask pollingTask;
    public Future<Void> future;
    public ExecutorService exec;
    public Boolean connected;
    /**
     * Values already passed to callback since the last startScan; checked only when reportRepeats
     * is false.
     */
    public ArrayList<String> reported;
    public Boolean reportRepeats;
    public KeyServiceData serviceData;

    /**
     * Results whose rssi is below this value are dropped.
     */
    public int minRssi = -100;

    public ProtocolManager() {
        connected = reportRepeats = Boolean.FALSE;
        this.reported = new ArrayList<>();
        this.exec = Executors.newSingleThreadExecutor();
        this.serviceData = new KeyServiceData();
    }

    /**
     * Raises the task's stopped flag and stops its controller's scan, then blocks on future.get()
     * until the task completes; the fields are cleared only after that, so if either step fails
     * they stay set and a later call tries again.
     */
    public final void cancelTask() throws ManagerException {
        if (pollingTask != null && future != null) {
            try {
                pollingTask.stopped = Boolean.TRUE;
                pollingTask.controller.stopScan();
                future.get();
                pollingTask = null;
                future = null;
            } catch (InterruptedException | ConnectionException | ExecutionException e) {
                throw new ManagerException(e.getMessage());
            }
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public final void startScan(Boolean reportRepeats) throws ManagerException {
        this.reportRepeats = reportRepeats;
        this.state = 1;
        try {
            // With one worker thread, a task still running would hold the new one back; cancelling
            // waits for it first.
            if (pollingTask != null) {
                cancelTask();
            }
            if (this.controller != null) {
                if (controller.isScanning()) {
                    controller.stopScan();
                }
            }
            // Clearing reported lets devices that were already reported be reported again.
            this.reported.clear();
            pollingTask = new PollingTask(this.controller, this);
            future = exec.submit(pollingTask);
        } catch (ConnectionException e) {
            throw new ManagerException(e.getMessage());
        }
    }

    /**
     * Does nothing unless a callback is set and the rssi reaches minRssi; with the default -100,
     * rssi -100 passes and -101 is dropped.
     */
    public final void onResult(ScannedDevice device) {
        if (this.callback != null && device.rssi.intValue() >= this.minRssi) {
            boolean namedAllowed = state == 1 || state == 3;
            boolean requestsAllowed = state == 2 || state == 3;

            // decode the advertised entry into result items
            KeyValue<RecordKey, ByteString> entry = device.record.findRecord();
            List items = null;
            // Only a record whose key string equals SERVICE_UUID is decoded; otherwise items stay
            // null and nothing happens.
            if (entry != null && entry.getKey().toString().equals(KeyServiceData.SERVICE_UUID)) {
                AbstractByteString value = entry.getValue();
                int kind;
                // The application and bootloader mode values give kinds 1 and 2; otherwise a
                // second byte from 16 to 47, such as 32, gives kind 3, and kind 0 yields no items.
                if (value.equals(KeyServiceData.APPLICATION_MODE)) {
                    kind = 1;
                } else if (value.equals(KeyServiceData.BOOTLOADER_MODE)) {
                    kind = 2;
                } else if (value.bytes[1] >= 16 && value.bytes[1] <= 47) {
                    kind = 3;
                } else {
                    kind = 0;
                }
                if (kind != 0) {
                    // The index from StateUtil.mapState picks the item: 0 and 1 give one KeyEntry
                    // tagged 1 or 2 with the MAC and advertised name, and 2 gives named entries.
                    int kindIndex = StateUtil.mapState(kind);
                    if (kindIndex == 0) {
                        String address = device.address.mac.toString();
                        String name = device.record.getText();
                        items = Collections.singletonList(new KeyEntry(address, name, 1));
                    } else if (kindIndex == 1) {
                        String address = device.address.mac.toString();
                        String name = device.record.getText();
                        items = Collections.singletonList(new KeyEntry(address, name, 2));
                    } else if (kindIndex == 2) {
                        ArrayList<NamedEntry> namedEntries = new ArrayList<>();
                        items = namedEntries;
                        byte[] bytes = device.record.findRecord().getValue().copyBytes();
                        // Only the value's third byte is read, as a flags byte whose top bit
                        // becomes the entry's flag: 0x85 gives true and 0x05 false; a value of two
                        // bytes or fewer leaves the list empty.
                        for (int index = 0; index < 1; index++) {
                            if (bytes.length > index + 2) {
                                byte flags = bytes[index + 2];
                                String name = device.record.getText();
                                device.address.mac.toString();
                                int lowBits = flags & 0xf;
                                Boolean highBit = (flags >> 7 & 1) == 1;
                                namedEntries.add(new NamedEntry(name, highBit));
                            }
                        }
                    }
                }
            }

            if (items != null) {
                for (Object listItem : items) {
                    boolean isNamed = listItem instanceof NamedItem;
                    // An item of neither type ends the whole call, so later items are not looked
                    // at.
                    if (!isNamed && !(listItem instanceof RequestKey)) {
                        return;
                    }
                    if (isNamed && namedAllowed) {
                        NamedItem namedItem = (NamedItem) listItem;
                        int code = namedItem.getCode();
                        // A named item passes only if its code maps to index 0 or 1; otherwise the
                        // call ends, and reporting one also ends it.
                        int codeIndex = StateUtil.mapState(code);
                        if (codeIndex != 0 && codeIndex != 1) {
                            return;
                        }
                        // Without reportRepeats, each value is reported once until the next startScan.
                        if (!reportRepeats.booleanValue()) {
                            if (reported.contains(namedItem.getValue())) {
                                return;
                            }
                            this.reported.add(namedItem.getValue());
                        }
                        this.callback.onResult(namedItem);
                        return;
                    }
                    // Each request key allowed by state, with settings present, runs in its own
                    // LaunchTask thread, and the loop goes on to the next item.
                    if ((listItem instanceof RequestKey) && settings != null && requestsAllowed) {
                        Thread thread = new Thread(new LaunchTask(this, 1,
                             (RequestKey) listItem));
                        thread.start();
                    }
                }
            }
        }
    }
}
