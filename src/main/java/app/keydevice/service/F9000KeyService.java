/*
 * Runs key operations for F9000 keys as tasks on three single-thread executors: one for polling,
 * one for atlas requests and connecting, and one for enrollment and boot commands. Blocking calls
 * submit a task and wait on its future. They rethrow a ConnectionException cause as is and turn
 * any other failure into a ConnectionException with code 1. The polling and pending tasks are kept
 * with their futures in fields, so a later call can see whether one still runs and stop it through
 * its stopRequested flag. At level 6 an atlas request also hands the key to the firmware updater.
 */
package app.keydevice.service;

import app.bluetooth.BluetoothModule;
import app.bluetooth.errors.BluetoothException;
import app.connect.KeyConnectTask;
import app.connection.ConnectionException;
import app.data.FirmwareUpdater;
import app.callbacks.DeviceState;
import app.key.KeyDevice;
import app.key.KeySession;
import app.keydevice.F9000KeyDevice;
import iseo.FirmwareUpdateListener;
import app.listener.PollingListener;
import app.message.AtlasAddress;
import app.parse.UnreachableException;
import app.service.KeyService;
import connector.Connector;
import app.storage.AtlasConnector;
import app.task.AtlasTask;
import app.task.DeviceBootTask;
import app.task.PendingTask;
import app.task.PollingTask;
import app.task.SendTask;
import app.update.UpdateException;
import app.util.ContextHolder;
import app.util.holder.FirmwareFile;

import callback.NamedItem;

import callbacks.BootDevice;

import client.bootstrap.ClientBootstrap;
import client.bootstrap.SecureChannel;

import device.ble.CsrBleDevice;
import device.factory.DeviceFactory;
import device.id.AndroidIdProvider;

import model.KeyValidationResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Service die sessies met F9000-sleutels afhandelt via single-thread executors.
 */
public final class F9000KeyService implements KeyService {

    /**
     * Each executor has one thread, so tasks submitted to the same executor run strictly one after
     * another; atlasExecutor serves both executeAtlasRequest and connectKey.
     */
    public ExecutorService pollingExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService atlasExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each future is read only together with its task field; an operation counts as running only
     * when both are non-null and the future is neither cancelled nor done.
     */
    public Future pollingFuture;
    public Future pendingFuture;

    public PollingTask pollingTask = null;
    public PendingTask pendingTask = null;
    public ContextHolder appContext;
    /**
     * Passed to the atlas, polling, send and boot tasks and to configureDevice.
     */
    public AndroidIdProvider idProvider = new AndroidIdProvider();

    public FirmwareUpdater firmwareUpdater;
    public BluetoothModule bluetooth;

    public DeviceFactory deviceFactory;

    public F9000KeyService(ContextHolder appContext, FirmwareUpdater firmwareUpdater, BluetoothModule bluetooth, DeviceFactory deviceFactory) {
        this.appContext = appContext;
        this.firmwareUpdater = firmwareUpdater;
        this.bluetooth = bluetooth;
        this.deviceFactory = deviceFactory;
    }

    /**
     * Only builds the connect task; connectKey runs it. Code 11 means the adapter is off, and code
     * 7 means the factory returned no KeyDevice for the item's value and name; a device of another
     * KeyDevice type fails on the cast with ClassCastException.
     */
    public final KeyConnectTask openKeySession(NamedItem namedItem) throws ConnectionException {
        if (!bluetooth.adapter.isEnabled()) {
            throw  new ConnectionException("BT OFF", 11);
        }
        KeyDevice device = (KeyDevice) DeviceFactory.createDevice(ClientBootstrap.instance, namedItem.getValue(), namedItem.getName(), KeyDevice.class);
        if (device == null) {
            throw  new ConnectionException("Device is not an Acme F9000 Key", 7);
        }

        return new KeyConnectTask((F9000KeyDevice) device);
    }

    public final void cancelPending() throws ConnectionException {
        // check of nog actief
        try {
            if (pendingFuture != null && pendingTask != null
                    && !pendingFuture.isCancelled() && !pendingFuture.isDone()) {
                // The task must notice this flag itself. get() then blocks until it returns, and
                // the fields are cleared only after a normal end, so after an exception they still
                // hold the old task.
                pendingTask.stopRequested = true;
                pendingFuture.get();
                pendingTask = null;
                pendingFuture = null;
            }
        } catch (InterruptedException | ExecutionException e) {
            // Unlike cancelPolling, a ConnectionException cause is not rethrown here; every
            // failure becomes code 1 with the wrapper's message.
            throw new ConnectionException(e.getMessage(), 1);
        }
    }

    public final void cancelPolling() throws ConnectionException {
        // check of nog actief
        try {
            if (pollingFuture != null && pollingTask != null
                    && !pollingFuture.isCancelled() && !pollingFuture.isDone()) {
                pollingTask.stopRequested = true;
                pollingFuture.get();
                pollingTask = null;
                pollingFuture = null;
            }
        } catch (InterruptedException | ExecutionException e) {
            // A ConnectionException thrown inside the polling task reaches the caller unchanged.
            if (e.getCause() instanceof ConnectionException) {
                throw (ConnectionException) e.getCause();
            } else {
                throw new ConnectionException(e.getMessage(), 1);
            }
        }
    }


    public final DeviceState executeAtlasRequest(KeySession session, KeyDevice device, FirmwareUpdateListener listener)
            throws UpdateException, ConnectionException {
        try {
            // Stops any running pending task first and waits for it, so it does not overlap with
            // the atlas task.
            cancelPending();
            DeviceState state = (DeviceState) atlasExecutor.submit(new AtlasTask((F9000KeyDevice) device, (Connector) session, idProvider)).get();
            if (state == null) {
                // Code 12 marks a task that finished without a state.
                throw new ConnectionException("Atlas result is null", 12);
            } else {
                // At level 6 the state must be a KeyValidationResult, or the casts below fail. The device
                // is looked up by its channel address and then either gets the firmware loaded or
                // is configured. The result code becomes 8.
                if (state.getLevel() == 6) {
                    listener.onUpdateStart();
                    String macKey = ((SecureChannel) ((CsrBleDevice) device).channel).getAddress();
                    FirmwareFile firmware = ((KeyValidationResult) state).firmware;
                    // The current thread sleeps 8000 ms before the boot device is looked up; an
                    // interrupt here ends in the catch below as code 1.
                    Thread.sleep(8000);

                    BootDevice bootDevice = firmwareUpdater.findDevice(macKey);
                    if (firmware != null) {
                        firmwareUpdater.loadFirmware(bootDevice, firmware, listener);
                    } else {
                        firmwareUpdater.configureDevice(bootDevice, this.idProvider, session, listener);
                    }
                    ((KeyValidationResult) state).resultCode = 8;
                }

                return state;
            }
        } catch (InterruptedException | ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ConnectionException) {
                throw (ConnectionException) cause;
            } else {
                throw new ConnectionException(e.getMessage(), 1);
            }
        }
    }

    /**
     * Only one poll at a time. A running poll gives code 1. The new task runs on pollingExecutor and
     * is not awaited.
     */
    public final void startPolling(KeySession session, PollingListener pollingResponseHandler)
            throws ConnectionException {
        if (pollingFuture != null && pollingTask != null
                && !pollingFuture.isCancelled() && !pollingFuture.isDone()) {
            throw new ConnectionException("Polling thread is already in execution, please call stopPolling and wait the end", 1);
        } else {
            // A new task and future replace the old fields, which are left here only by a
            // finished, cancelled or never-started poll.
            pollingTask = new PollingTask((Connector) session, idProvider, pollingResponseHandler);
            pollingFuture = pollingExecutor.submit(pollingTask);
        }
    }

    public final void enrollDevice(KeySession session, String registrationCode)
            throws ConnectionException {
        try {
            // Blocks until the send task on commandExecutor ends; its result is discarded, so only
            // an exception reports failure.
            commandExecutor.submit(new SendTask((Connector) session, idProvider, registrationCode)).get();
        } 
        catch(InterruptedException | ExecutionException e) {
            Throwable cause = e.getCause();
            if(cause instanceof ConnectionException)
                throw (ConnectionException) cause;
            else {
                throw new ConnectionException(e.getMessage(), 1);
            }
        }
    }

    public final int getEncoderId(KeySession session) throws ConnectionException {
        try {
            // Shares commandExecutor with enrollDevice, so it waits behind any running enrollment;
            // the task result is cast to Integer.
            return (Integer) commandExecutor
                    .submit(new DeviceBootTask((Connector) session, idProvider))
                    .get();
        } catch(InterruptedException | ExecutionException e) {
            Throwable cause = e.getCause();
            if(cause instanceof ConnectionException)
                throw (ConnectionException) cause;
            else {
                throw new ConnectionException(e.getMessage(), 1);
            }
        }
    }


    public final KeyDevice connectKey(NamedItem nearBleData) throws ConnectionException {
        try {
            // A scan item whose code is not 1 is refused with code 10 before Bluetooth is checked.
            if (nearBleData.getCode() != 1) {
                throw new ConnectionException("KEY is in BOOTLOADER MODE", 10);
            } else {
                try {
                    bluetooth.checkReady();
                } catch (BluetoothException bluetoothError) {
                    throw new ConnectionException(bluetoothError.getMessage(), 1);
                }
                // openKeySession runs on this thread, so its codes 11 and 7 escape the try
                // unchanged; only the connect task itself runs on atlasExecutor, queued behind any
                // atlas request.
                return (KeyDevice) atlasExecutor
                        .submit(openKeySession(nearBleData))
                        .get();
            }
        } catch (InterruptedException | ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ConnectionException) {
                throw (ConnectionException) cause;
            } else {
                throw new ConnectionException(e.getMessage(), 1);
            }
        }
    }

    public final AtlasConnector openSession(String atlas) throws ConnectionException {
        try {
            return new AtlasConnector(new AtlasAddress(atlas));
        } catch(UnreachableException e) {
            // An UnreachableException from building the address or connector becomes code 2 with
            // its message.
            throw new ConnectionException(e.getMessage(), 2);
        }
    }
}
