package protocol2;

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

import protocol.ProtocolListener;

import app.record.RecordKey;

import protocol.errors.ManagerException;

import parsing.Parser;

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

/**
 * It drives one polling task at a time and filters scan results by state, signal level and
 * duplicates.
 */
public abstract class ProtocolManager implements ProtocolListener, ScanListener {
    public Controller connection;
    /**
     * state 1 allows named results, 2 allows request launches, and 3 allows both.
     */
    public int state;
    public ResultListener callback;
    public SessionSettings settings;

    public PollingTask pollT;
    public Future<Void> future;
    public ExecutorService exec;
    public Boolean connected;
    public ArrayList<String> pair;
    public Boolean autoc;
    public Parser parser;

    /**
     * Results whose rssi is below this value are dropped.
     */
    public int minRssi = -100;

    public ProtocolManager() {
        connected = autoc = Boolean.FALSE;
        this.pair = new ArrayList<>();
        // With a single-thread executor, submitted polling tasks never overlap.
        this.exec = Executors.newSingleThreadExecutor();
        this.parser = new Parser();
    }

    /**
     * This blocks until the running task ends. The fields are cleared only if it ends without
     * error.
     */
    public final void cancelTask() throws ManagerException {
        if (pollT != null && future != null) {
            try {
                // The flag is set before waiting, so the task can see it and exit.
                pollT.stopped = Boolean.TRUE;
                pollT.worker.isPaused();
                future.get();
                pollT = null;
                future = null;
            } catch (InterruptedException | ConnectionException | ExecutionException e) {
                ManagerException jobRefAnyKt = new ManagerException(e.getMessage());
                throw jobRefAnyKt;
            }
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    /**
     * This always resets state to 1, so named results are delivered and request launches are off.
     */
    public final void start2(Boolean autoc) throws ManagerException {
        this.autoc = autoc;
        this.state = 1;
        try {
            if (pollT != null) {
                cancelTask();
            }
            if (this.connection != null) {
                if (connection.isConnected()) {
                    connection.isPaused();
                }
            }
            // Clearing pair lets devices that were already reported be reported again.
            this.pair.clear();
            pollT = new PollingTask(this.connection, this);
            future = exec.submit(pollT);
        } catch (ConnectionException e) {
            ManagerException jobRefAnyKt = new ManagerException(e.getMessage());
            throw jobRefAnyKt;
        }
    }

    public final void onResult(ScannedDevice icon) {
        // A null listener means every result is ignored.
        if (this.callback != null && icon.rssi.intValue() >= this.minRssi) {
            int i = state;
            boolean canWrite = i == 1 || i == 3;
            boolean canWrite2 = i == 2 || i == 3;

            // decode the advertised entry into result items
            KeyValue<RecordKey, ByteString> entry = icon.record.findRecord();
            List nfcListItems = null;
            if (entry != null && entry.getKey().toString().equals(Parser.KEY)) {
                AbstractByteString value = entry.getValue();
                int kind;
                if (value.equals(Parser.FIRST_VALUE)) {
                    kind = 1;
                } else if (value.equals(Parser.SECOND_VALUE)) {
                    kind = 2;
                } else if (value.bytes[1] >= 16 && value.bytes[1] <= 47) {
                    kind = 3;
                } else {
                    kind = 0;
                }
                if (kind != 0) {
                    int kindIndex = StateUtil.mapState(kind);
                    if (kindIndex == 0) {
                        String address = icon.address.mac.toString();
                        String name = icon.record.getText();
                        nfcListItems = Collections.singletonList(new KeyEntry(address, name, 1));
                    } else if (kindIndex == 1) {
                        String address = icon.address.mac.toString();
                        String name = icon.record.getText();
                        nfcListItems = Collections.singletonList(new KeyEntry(address, name, 2));
                    } else if (kindIndex == 2) {
                        ArrayList<NamedEntry> namedEntries = new ArrayList<>();
                        nfcListItems = namedEntries;
                        byte[] bytes = icon.record.findRecord().getValue().copyBytes();
                        // This loop runs once and reads only byte 2 when it exists. Bit 7 of it
                        // becomes the flag.
                        for (int index = 0; index < 1; index++) {
                            if (bytes.length > index + 2) {
                                byte flags = bytes[index + 2];
                                String name = icon.record.getText();
                                icon.address.mac.toString();
                                int lowBits = flags & 0xf;
                                Boolean highBit = (flags >> 7 & 1) == 1;
                                namedEntries.add(new NamedEntry(name, highBit));
                            }
                        }
                    }
                }
            }

            if (nfcListItems != null) {
                for (Object listItem : nfcListItems) {
                    boolean isNamed = listItem instanceof NamedItem;
                    // The first item that is neither named nor a request ends all processing.
                    if (!isNamed && !(listItem instanceof RequestKey)) {
                        return;
                    }
                    if (isNamed && canWrite) {
                        NamedItem keyVal = (NamedItem) listItem;
                        int keyValFunk = keyVal.getCode();
                        int keyvalVal = StateUtil.mapState(keyValFunk);
                        if (keyvalVal != 0 && keyvalVal != 1) {
                            return;
                        }
                        // Without autoc, each value is reported once until the next start2.
                        if (!autoc.booleanValue()) {
                            if (pair.contains(keyVal.getValue())) {
                                return;
                            }
                            this.pair.add(keyVal.getValue());
                        }
                        this.callback.onResult(keyVal);
                        // Only the first named item is delivered per result.
                        return;
                    }
                    // Requests run on a new thread each, so onResult does not wait on them.
                    if ((listItem instanceof RequestKey) && settings != null && canWrite2) {
                        Thread thread = new Thread(new LaunchTask(this, 1,
                             (RequestKey) listItem));
                        thread.start();
                    }
                }
            }
        }
    }
}
