/*
 * Turns the asynchronous Android GATT callbacks into results that a waiting thread can read. Most
 * callbacks offer a (subject, status) pair to a queue for their kind of operation. The waiter
 * takes these pairs with awaitConnect or awaitResult, which return null on timeout. reset clears
 * the queues, the last status and the MTU between attempts. Notifications are copied into whatever
 * queue notificationSinks holds for their characteristic.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Pair;

import app.bytes.ByteString;

import time.Clock;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Queues every GATT callback as (subject, status) so the connecting thread can wait for it.
 * Callbacks may arrive on any thread, so nothing here waits.
 */
public final class GattCallback extends BluetoothGattCallback {
    public final Clock clock;
    /**
     * Keeps only the latest connection state, while connectResults queues every change.
     */
    public final AtomicReference<Pair<Boolean, Integer>> status = new AtomicReference<>(null);
    public final BlockingQueue<Pair<Boolean, Integer>> connectResults = new LinkedBlockingQueue<>();
    public final BlockingQueue<Pair<BluetoothGatt, Integer>> mtuResults = new LinkedBlockingQueue<>();
    public final BlockingQueue<Pair<BluetoothGatt, Integer>> discoveryResults = new LinkedBlockingQueue<>();
    public final BlockingQueue<Pair<BluetoothGattDescriptor, Integer>> descriptorResults = new LinkedBlockingQueue<>();
    public final BlockingQueue<Pair<BluetoothGattCharacteristic, Integer>> writeResults = new LinkedBlockingQueue<>();
    /**
     * Stays 0 until onMtuChanged reports a value, and goes back to 0 on reset.
     */
    public final AtomicInteger negotiatedMtu = new AtomicInteger(0);
    /**
     * reset does not clear this map, so registered sinks carry over between attempts.
     */
    public final Map<BluetoothGattCharacteristic, Queue> notificationSinks = new ConcurrentHashMap<>();

    public GattCallback(Clock clock) {
        this.clock = clock;
    }

    /**
     * The last connection state as (connected, GATT status), or null when none came since reset.
     */
    public Pair<Boolean, Integer> currentStatus() {
        return status.get();
    }

    public Pair<Boolean, Integer> awaitConnect(int millis) throws InterruptedException {
        // Removes the oldest queued connection change, or returns null if none arrives in time.
        return connectResults.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Serves any of the result queues; null means a timeout, not a status.
     */
    public <T> Pair<T, Integer> awaitResult(BlockingQueue<Pair<T, Integer>> queue, int millis) throws InterruptedException {
        return queue.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Forgets every result of an earlier attempt.
     */
    public void reset() {
        status.set(null);
        connectResults.clear();
        mtuResults.clear();
        discoveryResults.clear();
        descriptorResults.clear();
        writeResults.clear();
        negotiatedMtu.set(0);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
        // Connected only with GATT_SUCCESS and STATE_CONNECTED together; a disconnect with status
        // 0 gives (false, 0).
        Pair<Boolean, Integer> result = Pair.create(gattStatus == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED, gattStatus);
        status.set(result);
        connectResults.offer(result);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int gattStatus) {
        // The MTU is set before the pair is queued, so a waiter that takes the pair then reads the
        // new value.
        negotiatedMtu.set(mtu);
        mtuResults.offer(Pair.create(gatt, gattStatus));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int gattStatus) {
        discoveryResults.offer(Pair.create(gatt, gattStatus));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int gattStatus) {
        descriptorResults.offer(Pair.create(descriptor, gattStatus));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int gattStatus) {
        writeResults.offer(Pair.create(characteristic, gattStatus));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Reads the value from the characteristic and forwards it, so both overloads feed the same
        // sink.
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        Queue sink = notificationSinks.get(characteristic);
        // A notification with no registered sink or a null value is dropped.
        if (sink != null && value != null) {
            // The clone keeps later writes to the platform's array out of the queued value.
            sink.offer(ByteString.fromBytes(value.clone()));
        }
    }
}
