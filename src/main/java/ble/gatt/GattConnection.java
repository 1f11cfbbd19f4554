/*
 * Runs one BLE GATT client connection to the configured device. connect() claims the DISCONNECTED
 * to CONNECTING transition and retries connectAndVerify. That method opens the link, negotiates
 * the MTU, can refresh the cache, discovers services, resolves the profile's four characteristics,
 * enables notifications and finally moves the state to CONNECTED. Every wait for an asynchronous
 * Android result goes through callbackHandler, which yields (object, status) pairs. disconnect()
 * tears everything down and also serves as the cancel path: once the state leaves CONNECTING, the
 * next checkNotCanceled or the final CAS aborts the connect. GattWriter sends outgoing bytes as
 * MTU-sized blocks and waits for each write's result.
 */
package ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Pair;

import app.ui.overlay.Presenter;

import app.ble.GattTimeouts;

import app.bytes.ByteString;

import btleconfig.BtleConfig;

import ble.error.BluetoothDisabledException;
import ble.error.GattException;
import ble.error.StateException;
import ble.error.WriteException;

import ble.model.BleEndpoint;
import ble.model.Commands;
import ble.model.DeviceAddress;
import ble.model.GattProfile;
import ble.model.GattUuid;
import ble.model.MacAddress;
import ble.model.Phy;

import chunking.ByteChunker;

import compat.GattCompat;

import support.Connection;

import descriptors.StandardDescriptors;

import encoding.PhyMask;

import frame.Frame;

import logging.AppLog;
import logging.AppLogFactory;

import serial.EncodeException;

import time.Clock;
import time.TimeoutReader;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import receiver.BroadcastReceiverBase;

import channel.stream.AbstractFrameTransport;

public final class GattConnection implements Presenter {

    public final GattTimeouts timeouts;
    public final BtleConfig settings;
    public final BluetoothAdapter adapter;
    public final Context context;
    public final GattCallback callbackHandler;
    public final Connection connectionOptions;
    public final GattWriter writer;
    /**
     * Shared lifecycle state. connect and connectAndVerify change it only by compare-and-set,
     * while disconnect sets it directly from any thread, which is how a cancel during connecting
     * is detected.
     */
    public final AtomicReference<ConnectionState> state = new AtomicReference<>(ConnectionState.DISCONNECTED);
    /**
     * Non-null from a successful connectGatt until disconnect takes it. Holding it here lets
     * disconnect and the adapter receiver reach the live link.
     */
    public final AtomicReference<BluetoothGatt> gatt = new AtomicReference<>(null);
    /**
     * Published only after discovery and cleared first in disconnect, so a writer that races a
     * teardown finds null and fails with StateException.
     */
    public final AtomicReference<BluetoothGattCharacteristic> writeCharacteristic = new AtomicReference<>(null);
    public final AtomicReference<BluetoothGattCharacteristic> disconnectCharacteristic = new AtomicReference<>(null);
    /**
     * Both endpoints are set only at the very end of a successful connect and cleared on
     * disconnect. They are shared by reference with the BlockQueue built for incoming frames.
     */
    public final AtomicReference<BleEndpoint> localAddress = new AtomicReference<>(null);
    public final AtomicReference<BleEndpoint> remoteAddress = new AtomicReference<>(null);
    public final AdapterStateReceiver adapterReceiver = new AdapterStateReceiver();
    /**
     * Current ATT MTU used for write block sizing. It is reset to 23 on every connect attempt and
     * replaced only by a non-zero negotiated value.
     */
    public final AtomicInteger mtu = new AtomicInteger(23);
    /**
     * The same queue is handed to the writer in the constructor and registered as the sink for the
     * notify characteristic.
     */
    public final ConcurrentLinkedQueue notificationQueue = new ConcurrentLinkedQueue<>();

    public static final AppLog LOG = AppLogFactory.getLog(GattConnection.class);
    /**
     * Fallback local address used when the adapter's own address cannot be read or parsed.
     */
    public static final DeviceAddress ZERO_ADDRESS = new DeviceAddress(2, MacAddress.parse("00:00:00:00:00:00"));
    public static final ByteString DISCONNECT_REQUEST = Commands.DISCONNECT_REQUEST;
    public final PhyMask guard = new PhyMask(0);

    /**
     * Looks up one characteristic of a discovered service. A missing one ends the connect with
     * code 13, which connect() does not retry.
     */
    public static BluetoothGattCharacteristic requireCharacteristic(BluetoothGattService gattService, GattUuid serviceIdentifier) throws GattException {
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(serviceIdentifier.uuid);
        if (gattCharacteristic == null) {
            throw new GattException(13, "GATT characteristic not found: " + serviceIdentifier, null);
        }
        return gattCharacteristic;
    }

    /**
     * A CONNECTED state alone is not trusted: if the callback already reports the link as down,
     * this call tears the connection down, so it has a side effect and then returns false.
     */
    @Override
    public final boolean isConnected() {
        ConnectionState connectionState = ConnectionState.CONNECTED;
        if (connectionState.equals(this.state.get())) {
            Pair result = this.callbackHandler.currentStatus();
            if (result != null && !((Boolean) result.first).booleanValue()) {
                this.disconnect();
            }
        }

        return connectionState.equals(this.state.get());
    }

    /**
     * The CAS loop repeats only while the state is DISCONNECTED yet the swap fails; any other
     * state means a connect or teardown is in progress, and the caller gets IllegalStateException.
     */
    @Override
    public final void connect() throws GattException {
        ConnectionState connectingState = ConnectionState.CONNECTING;
        ConnectionState disconnectedState = ConnectionState.DISCONNECTED;

        boolean acquired;
        while (true) {
            if (this.state.compareAndSet(disconnectedState, connectingState)) {
                acquired = true;
                break;
            }

            if (this.state.get() != disconnectedState) {
                acquired = false;
                break;
            }
        }

        if (!acquired) {
            throw new IllegalStateException("not in disconnected state");
        }

        // retries are only allowed within the connect timeout minus one second
        int retryBudget;
        // Worked example: with retryConnect on and connectTimeoutMillis 10000, retries may start
        // for 9000 ms; with 800 the result is negative, so the budget is 0; with retryConnect off
        // it is also 0.
        if (!this.settings.retryConnect || (retryBudget = this.settings.connectTimeoutMillis - 1000) < 0) {
            retryBudget = 0;
        }
        TimeoutReader timer = new TimeoutReader(this.connectionOptions.clock, retryBudget);
        boolean retry = true;

        while (retry) {
            try {
                this.connectAndVerify();
                return;
            } catch (GattException failure) {
                // A failed attempt is torn down before anything else, so the next attempt starts
                // with no GATT, receiver or characteristics left over.
                if (!disconnectedState.equals(this.state.get())) {
                    this.disconnect();
                }

                if (timer.isExpired()) {
                    throw failure;
                }

                boolean connectRetry;
                int errorCode = failure.errorCode;
                // Only codes 11 and 12 are retried. A connect timeout (10), a missing service or
                // characteristic (13), a disabled adapter (2) or a cancel (4) fails at once.
                if (errorCode != 11 && errorCode != 12) {
                    connectRetry = false;
                } else {
                    connectRetry = true;
                }

                retry = connectRetry;
                if (!connectRetry) {
                    throw failure;
                }

                LOG.info(new StringBuilder("connect attempt failed, retrying.. (").append(failure.toString()).append(")").toString());
                // disconnect() above left the state DISCONNECTED, so it is put back to CONNECTING;
                // otherwise the next attempt's first checkNotCanceled would treat the retry as a
                // cancel.
                this.state.set(connectingState);

                try {
                    // Waits 500 ms between attempts. An interrupt during this pause ends the
                    // connect with code 3 instead of retrying.
                    Thread.sleep(500L);
                } catch (InterruptedException interrupted) {
                    throw new GattException(3, "interrupted before connect retry", interrupted);
                }
            } catch (RuntimeException unexpected) {
                this.disconnect();
                throw new GattException(1, unexpected.getMessage(), unexpected);
            }
        }

        throw new GattException(1, "connect retry loop exited unexpectedly", null);
    }

    /**
     * Any state other than CONNECTING, for example after disconnect() ran on another thread,
     * counts as a user cancel. This method finishes the teardown itself before throwing code 4.
     */
    public final void checkNotCanceled() throws GattException {
        if (!ConnectionState.CONNECTING.equals(this.state.get())) {
            this.disconnect();
            throw new GattException(4, "connect canceled by user", null);
        }
    }

    /**
     * A null status, meaning no connection callback has arrived yet, passes. Only an explicit "not
     * connected" status fails, with code 11, so connect() will retry it.
     */
    public final void checkConnectionAlive() throws GattException {
        Pair result = this.callbackHandler.currentStatus();
        if (result != null && !((Boolean) result.first).booleanValue()) {
            this.disconnect();
            throw new GattException(11, new StringBuilder("gatt connection lost - GATT status: ").append(result.second).toString(), null);
        }
    }

    /**
     * Each asynchronous step is followed by cancel and liveness checks before the next one starts.
     * The state becomes CONNECTED only after both notification subscriptions have been confirmed.
     */
    public final void connectAndVerify() throws GattException {
        Phy lowEnergy1M = Phy.LE_1M;
        if (!this.adapter.isEnabled()) {
            BluetoothDisabledException disabled;
            throw new GattException(2, (disabled = new BluetoothDisabledException()).toString(), disabled);
        }

        DeviceAddress deviceAddress = this.settings.device;
        // Resetting here keeps a value negotiated on an earlier connection from sizing this
        // attempt's writes.
        this.mtu.set(23);

        try {
            // Registered on every attempt so that the adapter being switched off is turned into a
            // connection failure while this attempt runs.
            this.context.registerReceiver(this.adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } catch (RuntimeException e) {
            throw new GattException(1, "failed to register BroadcastReceiver", e);
        }

        MacAddress mac = deviceAddress.mac;
        LOG.infoArg(mac, "connecting to: {}");
        BluetoothDevice device = this.adapter.getRemoteDevice(mac.bytes.copyBytes());
        // Clears results left from a previous attempt so the waits below only see callbacks from
        // this one.
        this.callbackHandler.reset();

        BluetoothGatt gatt;
        // The PHY-aware call is used on API 26 and above whenever the configured set is anything
        // other than exactly {LE_1M}. For example, {LE_1M, LE_2M} gives PHY_LE_1M_MASK |
        // PHY_LE_2M_MASK, {LE_2M} gives only the 2M mask, and an empty set gives 0.
        if (Build.VERSION.SDK_INT >= 26
                && !(this.settings.phys.size() == 1 && this.settings.phys.contains(lowEnergy1M))) {
            Set<Phy> phys = this.settings.phys;
            LOG.debugArg(phys, "using preferred PHYs: {}");

            int phyMask;
            try {
                // the mask encoding declares EncodeException
                if (false) {
                    throw (EncodeException) null;
                }
                int mask = phys.contains(lowEnergy1M) ? BluetoothDevice.PHY_LE_1M_MASK : 0;
                phyMask = phys.contains(Phy.LE_2M) ? mask | BluetoothDevice.PHY_LE_2M_MASK : mask;
            } catch (EncodeException e) {
                throw new GattException(1, "Failed to encode preferred PHY mask", e);
            }

            gatt = GattCompat.connectGatt(device, this.context, this.callbackHandler, phyMask);
            if (gatt != null) {
                LOG.debug("requesting connection priority: high");
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
        } else {
            // Not autoConnect, over LE.
            gatt = device.connectGatt(this.context, false, this.callbackHandler, BluetoothDevice.TRANSPORT_LE);
            if (gatt != null) {
                LOG.debug("requesting connection priority: high");
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
        }

        // The null check comes before this.gatt is set, so a failed connectGatt leaves no GATT
        // reference for disconnect to close.
        if (gatt == null) {
            throw new GattException(2, "connectGatt() returned null", null);
        }

        // Stored before the wait so that a concurrent disconnect() or the adapter receiver can act
        // on this link while connect is blocked.
        this.gatt.set(gatt);
        LOG.debug("waiting for connectGatt() result..");
        int connectWaitTime = this.settings.connectTimeoutMillis;

        Pair connectResult;
        try {
            // Waits up to the settings' connect timeout. A null result means no connection-state
            // callback arrived in time.
            connectResult = this.callbackHandler.awaitConnect(connectWaitTime);
        } catch (InterruptedException e) {
            throw new GattException(3, "interrupted while waiting for connectGatt() result", e);
        }

        if (connectResult == null) {
            LOG.debug("timeout while waiting for connectGatt() result");
            // Only the link is dropped here; connect() then runs the full disconnect because the
            // state is still not DISCONNECTED.
            gatt.disconnect();
            throw new GattException(10, "timeout while waiting for connectGatt() result", null);
        }

        LOG.debugArgs(connectResult.first, connectResult.second, "evaluating connectGatt() result: [{}, {}]");
        if (!((Boolean) connectResult.first).booleanValue()) {
            throw new GattException(11, new StringBuilder("connectGatt() failed with GATT status: ").append(connectResult.second).toString(), null);
        }

        this.checkNotCanceled();
        LOG.debug("connectGatt() succeeded");
        int desiredMtu = this.settings.requestedMtu;
        // An MTU exchange happens only when a value other than 23 is configured. If requestMtu
        // returns false, the connect continues with 23.
        if (desiredMtu != 23) {
            LOG.debugArg(desiredMtu, "requesting MTU: {}");
            BluetoothGatt mtuGatt = this.gatt.get();
            boolean mtuRequested = mtuGatt.requestMtu(desiredMtu);
            LOG.debugArg(mtuRequested, "requestMtu() result: {}");
            if (mtuRequested) {
                Pair mtuResult;
                try {
                    GattCallback callback = this.callbackHandler;
                    mtuResult = callback.awaitResult(callback.mtuResults, this.timeouts.readTimeoutMillis);
                } catch (InterruptedException e) {
                    throw new GattException(3, "interrupted while waiting for requestMtu() result", e);
                }

                // Verifies that the callback referred to this same BluetoothGatt instance and
                // reported GATT_SUCCESS. Worked example: requesting 247 and being granted 185
                // makes mtu 185, so writes use 182-byte blocks.
                this.checkCallbackResult(mtuResult, mtuGatt, "requestMtu()");
                int newMtu = this.callbackHandler.negotiatedMtu.get();
                LOG.debugArg(newMtu, "changed MTU value: {}");
                if (newMtu != 0) {
                    this.mtu.set(newMtu);
                }
            }
        }

        this.checkNotCanceled();
        this.checkConnectionAlive();
        LOG.debug("discovering services..");
        // The refresh happens only when refreshCache is set. Every failure but an interrupt is
        // logged and the connect continues. After a successful refresh it pauses 1 s before discovery.
        if (this.timeouts.refreshCache) {
            BluetoothGatt refreshGatt = this.gatt.get();
            try {
                // BluetoothGatt.refresh() is hidden API, reached through reflection
                Method refresh = refreshGatt.getClass().getMethod("refresh");
                if (refresh == null) {
                    LOG.info("skipping (BluetoothGatt) cache refresh, method not found");
                } else {
                    LOG.info("triggering (BluetoothGatt) cache refresh..");
                    boolean refreshed = ((Boolean) refresh.invoke(refreshGatt)).booleanValue();
                    LOG.infoArg(refreshed, "(BluetoothGatt) cache refresh result: {}");
                    if (refreshed) {
                        Thread.sleep(1000L);
                    }
                }
            } catch (InterruptedException e) {
                throw new GattException(3, "interrupted after (BluetoothGatt) cache refresh", e);
            } catch (Exception e) {
                LOG.warn("FAILED to trigger (BluetoothGatt) cache refresh", e);
            }
        }

        this.checkNotCanceled();
        this.checkConnectionAlive();
        BluetoothGatt discoveryGatt = this.gatt.get();
        // A false return means discovery could not start; that is code 2, which connect() does not
        // retry.
        if (!discoveryGatt.discoverServices()) {
            throw new GattException(2, "discoverServices() failed", null);
        }

        LOG.debug("waiting for discoverServices() result..");
        Pair discoveryResult;
        try {
            GattCallback callback = this.callbackHandler;
            // The discovery wait uses discoveryTimeoutMillis, not readTimeoutMillis.
            discoveryResult = callback.awaitResult(callback.discoveryResults, this.timeouts.discoveryTimeoutMillis);
        } catch (InterruptedException e) {
            throw new GattException(3, "interrupted while waiting for discoverServices() result", e);
        }

        // The discovery result must carry the same BluetoothGatt instance and a success status; a
        // timeout or lost link becomes code 11.
        this.checkCallbackResult(discoveryResult, discoveryGatt, "discoverServices()");
        LOG.debug("discoverServices() succeeeded, verifying device compatibility..");
        this.checkNotCanceled();
        this.checkConnectionAlive();
        GattProfile profile = this.settings.profile;
        Queue<Frame> incomingFrameQueue = this.settings.incomingFrames;
        BluetoothGatt serviceGatt = this.gatt.get();
        GattUuid serviceUuid = profile.serviceUuid;
        // The profile's service and its four characteristics must all be present, or the connect
        // fails with code 13 before any notification is enabled.
        BluetoothGattService service = serviceGatt.getService(serviceUuid.uuid);
        if (service == null) {
            throw new GattException(13, "GATT service not found: " + serviceUuid, null);
        }

        BluetoothGattCharacteristic notifyCharacteristic = requireCharacteristic(service, profile.notifyUuid);
        BluetoothGattCharacteristic txCharacteristic = requireCharacteristic(service, profile.writeUuid);
        BluetoothGattCharacteristic frameCharacteristic = requireCharacteristic(service, profile.frameUuid);
        BluetoothGattCharacteristic stopCharacteristic = requireCharacteristic(service, profile.disconnectUuid);
        // Publishing these two lets the writer and a later disconnect request use them even before
        // the state turns CONNECTED.
        this.writeCharacteristic.set(txCharacteristic);
        this.disconnectCharacteristic.set(stopCharacteristic);
        GattCallback callback = this.callbackHandler;
        ConcurrentLinkedQueue queue = this.notificationQueue;
        if (queue != null) {
            callback.notificationSinks.put(notifyCharacteristic, queue);
        } else {
            callback.notificationSinks.remove(notifyCharacteristic);
        }

        // Notify subscriptions are enabled one after the other, because each waits on the same
        // descriptor-result queue.
        this.enableNotifications(serviceGatt, notifyCharacteristic);
        // The frame sink is installed before that characteristic's notifications are enabled, so
        // no frame arrives without a sink. With no incoming frame queue configured, the frame
        // characteristic gets no sink but is still subscribed.
        if (incomingFrameQueue != null) {
            GattCallback frameCallback = this.callbackHandler;
            // The BlockQueue shares the address references, so packets built from frame
            // notifications carry the endpoints set at the end of this method.
            BlockQueue blockQueue = new BlockQueue(incomingFrameQueue, this.callbackHandler.clock, this.localAddress, this.remoteAddress);
            frameCallback.notificationSinks.put(frameCharacteristic, blockQueue);
        }

        this.enableNotifications(serviceGatt, frameCharacteristic);
        ConnectionState connectingState = ConnectionState.CONNECTING;
        ConnectionState connectedState = ConnectionState.CONNECTED;
        boolean connected = false;

        // The loop exits either on the swap to CONNECTED or as soon as the state stops being
        // CONNECTING, which means a disconnect from another thread cancelled the attempt.
        do {
            if (this.state.compareAndSet(connectingState, connectedState)) {
                connected = true;
                break;
            }
        } while (this.state.get() == connectingState);

        if (!connected) {
            this.disconnect();
            throw new GattException(4, "connect canceled by user", null);
        }

        // A link lost after the swap still fails this attempt; checkConnectionAlive tears it down,
        // and connect() may retry with code 11.
        this.checkConnectionAlive();

        DeviceAddress resolvedLocalAddress;
        try {
            // Any runtime failure reading or parsing the adapter's address falls back to
            // ZERO_ADDRESS rather than failing the connect.
            String rawAddress = this.adapter.getAddress();
            resolvedLocalAddress = new DeviceAddress(1, MacAddress.parse(rawAddress));
        } catch (RuntimeException e) {
            LOG.warn("FAILED to obtain adapter address", e);
            resolvedLocalAddress = ZERO_ADDRESS;
        }

        this.remoteAddress.set(new BleEndpoint(deviceAddress));
        this.localAddress.set(new BleEndpoint(resolvedLocalAddress));
        LOG.info("successfully connected and verified");
    }

    /**
     * Turns a callback-queue result into success or a code 11 failure, so every outcome here is
     * retryable. A null result is split three ways: no status yet means the link was lost, a false
     * status means lost with that GATT status, and a true status means a plain timeout. A non-null
     * result must name the expected object by identity and carry GATT_SUCCESS.
     */
    public final <T> void checkCallbackResult(Pair<T, Integer> result, T expected, String operation) throws GattException {
        if (result == null) {
            Pair currentStatus = this.callbackHandler.currentStatus();
            if (currentStatus == null) {
                throw new GattException(11, "connection lost while waiting for " + operation + " result", null);
            }

            if (!((Boolean) currentStatus.first).booleanValue()) {
                throw new GattException(11, "connection lost while waiting for " + operation + " result, GATT status: " + currentStatus.second, null);
            }

            throw new GattException(11, "timeout while waiting for " + operation + " result", null);
        } else {
            if (result.first != expected) {
                throw new GattException(11, operation + " failed due to callback ref mismatch - exp: " + expected + ", got: " + result.first, null);
            }

            if (result.second.intValue() != BluetoothGatt.GATT_SUCCESS) {
                Integer gattStatus = result.second;
                throw new GattException(11, operation + " failed with GATT status: " + gattStatus, null);
            }
        }
    }

    /**
     * Synchronized, and getAndSet on gatt means only one caller performs the teardown. Setting
     * DISCONNECTING first stops the adapter receiver from injecting a failure and makes a running
     * connect see a cancel. Teardown order: the optional disconnect request while the link is
     * still up, then the GATT disconnect, close, receiver unregistration and callback reset;
     * failures are only logged, so later steps still run. The state always ends DISCONNECTED, even
     * when no GATT was held.
     */
    public final synchronized void disconnect() {
        this.state.set(ConnectionState.DISCONNECTING);
        this.writeCharacteristic.set(null);
        BluetoothGattCharacteristic stopCharacteristic = this.disconnectCharacteristic.getAndSet(null);
        BluetoothGatt currentGatt = this.gatt.getAndSet(null);
        if (currentGatt != null) {
            if (this.settings.disconnectRequestEnabled && stopCharacteristic != null) {
                this.sendDisconnectRequest(currentGatt, stopCharacteristic);
            }

            this.disconnectGatt(currentGatt);

            try {
                LOG.debug("closing GATT..");
                currentGatt.close();
                LOG.debug("GATT closed successfully");
            } catch (RuntimeException e) {
                LOG.error("internal error while closing GATT", e);
            }

            try {
                this.context.unregisterReceiver(this.adapterReceiver);
            } catch (RuntimeException e) {
                LOG.error("internal error while unregistering BroadcastReceiver", e);
            }

            this.callbackHandler.reset();
        }

        this.localAddress.set(null);
        this.remoteAddress.set(null);
        this.state.set(ConnectionState.DISCONNECTED);
    }

    /**
     * Skipped unless the callback currently reports the link as up. It then waits up to
     * GattTimeouts.connectTimeoutMillis for a "not connected" result; a timeout, failure or
     * interrupt is only logged, so disconnect() continues to close.
     */
    public final synchronized void disconnectGatt(BluetoothGatt gatt) {
        Pair currentStatus = this.callbackHandler.currentStatus();
        if (currentStatus != null && ((Boolean) currentStatus.first).booleanValue()) {
            try {
                LOG.debug("disconnecting GATT..");
                gatt.disconnect();
                Pair result = this.callbackHandler.awaitConnect(this.timeouts.connectTimeoutMillis);
                if (result != null && !((Boolean) result.first).booleanValue()) {
                    LOG.debug("GATT disconnected successfully");
                } else {
                    String message;
                    if (result == null) {
                        message = "timeout while waiting for GATT disconnect";
                    } else {
                        message = "GATT disconnect failed";
                    }

                    LOG.info(message);
                }
            } catch (InterruptedException | RuntimeException e) {
                LOG.error("internal error while disconnecting GATT", e);
            }
        } else {
            LOG.debug("skipping GATT disconnect");
        }
    }

    /**
     * Sent only while the link is reported up. It writes the disconnect command bytes and waits at
     * most 500 ms for a write result whose characteristic is this same instance. Every outcome is
     * logged and none is thrown, so teardown is never blocked by it.
     */
    public final synchronized void sendDisconnectRequest(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Pair currentStatus = this.callbackHandler.currentStatus();
        if (currentStatus != null && ((Boolean) currentStatus.first).booleanValue()) {
            try {
                LOG.debug("sending special disconnect request..");
                characteristic.setValue(DISCONNECT_REQUEST.copyBytes());
                if (!gatt.writeCharacteristic(characteristic)) {
                    LOG.debug("failed to write to characteristic");
                    return;
                }

                GattCallback callback = this.callbackHandler;
                Pair writeResult = callback.awaitResult(callback.writeResults, 500);
                String message;
                if (writeResult == null) {
                    message = "timeout while waiting write result";
                } else if (writeResult.first != characteristic) {
                    message = "got unexpected write result";
                } else {
                    if (((Integer) writeResult.second).intValue() != BluetoothGatt.GATT_SUCCESS) {
                        LOG.debugArg(writeResult.second, "failed with GATT status: {}");
                        return;
                    }
                    message = "succeeded";
                }

                LOG.debug(message);
            } catch (RuntimeException | InterruptedException e) {
                LOG.severe("FAILED to send special disconnect request", e);
            }
        }
    }

    /**
     * Subscription takes four steps, each failing with its own message: find the 0x2902 descriptor
     * (code 13), enable locally, set the descriptor value and write it. The method then waits
     * readTimeoutMillis for the descriptor result, which must refer to this descriptor instance.
     */
    public final void enableNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) throws GattException {
        UUID characteristicUuid = characteristic.getUuid();
        BluetoothGattDescriptor gattDescriptor = characteristic.getDescriptor(StandardDescriptors.CLIENT_CONFIGURATION.uuid);
        if (gattDescriptor == null) {
            throw new GattException(13, "unable to enable notification, descriptor 0x2902 not found for GATT characteristic: " + characteristicUuid, null);
        } else if (!gatt.setCharacteristicNotification(characteristic, true)) {
            throw new GattException(11, "failed to enable notification for GATT characteristic: " + characteristicUuid, null);
        } else if (!gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            throw new GattException(11, "failed to update descriptor 0x2902 for GATT characteristic: " + characteristicUuid, null);
        } else if (!gatt.writeDescriptor(gattDescriptor)) {
            throw new GattException(11, "failed to write descriptor 0x2902 for GATT characteristic: " + characteristicUuid, null);
        } else {
            Pair result;
            try {
                GattCallback callback = this.callbackHandler;
                result = callback.awaitResult(callback.descriptorResults, this.timeouts.readTimeoutMillis);
            } catch (InterruptedException e) {
                throw new GattException(3, "interrupted while waiting for writeDescriptor() result", e);
            }

            try {
                this.checkCallbackResult(result, gattDescriptor, "writeDescriptor()");
            } catch (GattException e) {
                // Rewrapping keeps the original error code, so connect() still retries a failure
                // that started as code 11.
                throw new GattException(e.errorCode, "failed to enable notification for GATT characteristic: " + characteristicUuid, e);
            }
        }
    }

    /**
     * Two clocks are in play: the given clock drives callbackHandler's waits, while connect()'s
     * retry budget is timed with connectionOptions.clock.
     */
    public GattConnection(BtleConfig settings, GattTimeouts timeouts, BluetoothAdapter adapter, Context context, Clock clock, Connection connectionOptions) {
        super();
        this.settings = settings;
        this.timeouts = timeouts;
        this.adapter = adapter;
        this.context = context;
        this.connectionOptions = connectionOptions;
        this.callbackHandler = new GattCallback(clock);
        this.writer = new GattWriter(this.notificationQueue, connectionOptions);
    }

    @Override
    public final void closeIfConnected() {
        if (this.state.get() == ConnectionState.CONNECTED) {
            LOG.info("disconnecting..");
            this.disconnect();
            LOG.info("disconnected");
        }
    }

    @Override
    public final GattWriter getWriter() throws StateException {
        if (!this.isConnected()) {
            throw new StateException();
        } else {
            return this.writer;
        }
    }

    public final class AdapterStateReceiver extends BroadcastReceiverBase {
        @Override
        public final void onAdapterStateChanged(int state) {
            // Only the adapter turning fully off matters here; every other adapter state change is
            // ignored.
            if (state != BluetoothAdapter.STATE_OFF) {
                return;
            }

            BluetoothGatt currentGatt = GattConnection.this.gatt.get();
            ConnectionState currentState = GattConnection.this.state.get();
            // Skipped during a teardown in progress. Otherwise a GATT_FAILURE with
            // STATE_DISCONNECTED is fed into callbackHandler, the same entry point the Bluetooth
            // stack uses.
            if (currentGatt != null && !ConnectionState.DISCONNECTING.equals(currentState)) {
                GattConnection.LOG.info("BT turned off -> connection lost");
                // report a GATT failure with state disconnected
                GattConnection.this.callbackHandler.onConnectionStateChange(currentGatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            }
        }
    }

    public final class GattWriter extends AbstractFrameTransport {
        @Override
        public final void writeBytes(byte[] data) throws StateException, WriteException {
            if (data != null && data.length != 0) {
                BluetoothGatt gatt = GattConnection.this.gatt.get();
                BluetoothGattCharacteristic characteristic = GattConnection.this.writeCharacteristic.get();
                if (gatt == null || characteristic == null || !GattConnection.this.isConnected()) {
                    throw new StateException("connection lost during write");
                }

                GattConnection connection = GattConnection.this;
                int timeoutMs = connection.timeouts.readTimeoutMillis;
                if (!connection.isConnected()) {
                    throw new StateException();
                }

                // the ATT header takes 3 bytes of the MTU
                int blockSize = connection.mtu.get() - 3;
                LOG.debugArgs(blockSize, timeoutMs, "using block size: {} - timeout (ms): {}");
                if (data.length >= blockSize) {
                    ByteChunker chunker = new ByteChunker(data);
                    while (true) {
                        int remaining = chunker.remaining();
                        if (remaining <= 0) {
                            return;
                        }

                        LOG.debugArg(remaining, "writing in blocks, remaining bytes: {}");
                        if (remaining > blockSize) {
                            remaining = blockSize;
                        }

                        // Each block waits for its own write result before the next one is cut, so
                        // blocks reach the device in order.
                        this.writeBlock(gatt, characteristic, timeoutMs, chunker.next(remaining));
                    }
                }

                LOG.debugArg(data.length, "writing at once, bytes: {}");
                this.writeBlock(gatt, characteristic, timeoutMs, ByteString.fromBytes(data));
            }
        }

        /**
         * Writes one block and blocks until its write result arrives. A missing result becomes
         * StateException if the callback reports the link down, and WriteException otherwise. A
         * non-success status also becomes WriteException, and an interrupt is wrapped as
         * WriteException.
         */
        public final void writeBlock(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int timeout, ByteString data) throws StateException, WriteException {
            int dataSize = data.length;
            LOG.infoArg(dataSize, "writing characteristic value - size: {}");
            LOG.debugArg(data, "data block: {}");
            characteristic.setValue(data.copyBytes());
            gatt.writeCharacteristic(characteristic);
            LOG.debug("written, waiting for result");

            Pair result;
            try {
                GattCallback callback = GattConnection.this.callbackHandler;
                result = callback.awaitResult(callback.writeResults, timeout);
            } catch (InterruptedException e) {
                throw new WriteException(e);
            }

            if (result == null) {
                Pair currentStatus = GattConnection.this.callbackHandler.currentStatus();
                if (currentStatus != null && !((Boolean) currentStatus.first).booleanValue()) {
                    throw new StateException(new StringBuilder("connection lost while waiting for writeCharacteristic() result, GATT status: ")
                            .append(currentStatus.second).toString());
                }

                throw new WriteException("timeout while waiting for writeCharacteristic() result");
            }

            Integer status = (Integer) result.second;
            LOG.debugArg(status, "got write result - GATT status: {}");
            if (status.intValue() != BluetoothGatt.GATT_SUCCESS) {
                throw new WriteException("writeCharacteristic() failed with GATT status: " + status);
            }
        }

        /**
         * Shares the notification queue with the notify characteristic's sink.
         */
        public GattWriter(ConcurrentLinkedQueue queue, Connection connection) {
            super(queue, connection);
        }
    }

    /**
     * The normal cycle is DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING and back to
     * DISCONNECTED. disconnect() can jump from any state to DISCONNECTING.
     */
    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED;
    }
}
