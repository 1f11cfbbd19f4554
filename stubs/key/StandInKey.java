/*
 * Stand-in for the Bluetooth key (a device, not rebuilt): a plain device on Robolectric's Bluetooth
 * shadows that lets the app's own scan, GATT, framing and APDU code run against it. It advertises
 * its serial number and the service data the app's scan filter looks for (in reach, or at the signal
 * strength that advertise(rssi) gives), offers the GATT service of
 * ble.model.GattProfile.KEY, and answers the app's SLIP-framed CSR frames with the app's own
 * AbstractFrameTransport and ApduFrameCodec, so framing and checksums agree:
 *  - a poll (964B02) is acknowledged, then its data goes out in fragments ending in "EndOfTrans",
 *    each after the app's empty acknowledgement;
 *  - every other command is acknowledged, and a transfer ending in "EndOfTrans" is kept in written.
 * Its data is "serial;battery;firmware;credential" as text; the atlas stand-in reads it back.
 * The app makes its own BluetoothDevice from the address bytes, so a test runs with
 * @Config(shadows = StandInKey.DeviceShadow.class), which sends a connection to an advertised
 * key's address to that key.
 */
package key;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import app.bytes.ByteString;
import app.config.ApduFrameCodec;
import app.frame.Packet;

import ble.model.GattProfile;

import channel.stream.AbstractFrameTransport;

import common.ClockHolder;

import descriptors.StandardDescriptors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import util.ByteUtil;
import util.DefaultClock;

public final class StandInKey {
    private static final byte[] END = "EndOfTrans".getBytes(StandardCharsets.US_ASCII);
    private static final int FRAGMENT = 16;

    public final String address;
    public final String serial;
    public int battery = 87;
    public String firmware = "2.4.1";
    public String credential = "none";
    /** The last transfer the app wrote, without its trailer. */
    public volatile String written;
    /** The GATT clients the app opened to the key, oldest first. */
    public final List<BluetoothGatt> connections = new CopyOnWriteArrayList<>();

    private static final Map<String, StandInKey> ADVERTISED = new ConcurrentHashMap<>();

    private final BluetoothAdapter adapter;
    private final ConcurrentLinkedQueue<ByteString> fromApp = new ConcurrentLinkedQueue<>();
    private final ArrayDeque<byte[]> fragments = new ArrayDeque<>();
    private final ByteArrayOutputStream transfer = new ByteArrayOutputStream();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile Thread worker;
    private BluetoothGattCharacteristic notify;

    public StandInKey(BluetoothAdapter adapter, String address, String serial) {
        this.adapter = adapter;
        this.address = address;
        this.serial = serial;
    }

    /** Puts the key's advertisement where the next scan finds it, in reach, and lets the app connect. */
    public BluetoothDevice advertise() throws ReflectiveOperationException {
        return advertise(-48);
    }

    /** Advertises at rssi dBm, in place of the key's earlier advertisement. */
    public BluetoothDevice advertise(int rssi) throws ReflectiveOperationException {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        ADVERTISED.put(address, this);
        byte[] name = serial.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        adv.write(name.length + 1);
        adv.write(0x09);
        adv.write(name, 0, name.length);
        // Service Data: 16-bit UUID 0xFFF0 (least significant byte first), then the mode value
        adv.write(new byte[] {5, 0x16, (byte) 0xF0, (byte) 0xFF, 0x01, 0x00}, 0, 6);
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) adv.toByteArray());
        Set<ScanResult> advertised = ReflectionHelpers.getField(shadowOf(adapter.getBluetoothLeScanner()), "scanResults");
        advertised.removeIf(result -> result.getDevice().getAddress().equals(address));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()));
        return device;
    }

    private void accept(BluetoothGatt newGatt) {
        GattProfile profile = GattProfile.KEY;
        BluetoothGattService service = new BluetoothGattService(profile.serviceUuid.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = notifying(profile.notifyUuid.uuid);
        BluetoothGattCharacteristic frames = notifying(profile.frameUuid.uuid);
        service.addCharacteristic(notify);
        service.addCharacteristic(frames);
        service.addCharacteristic(new BluetoothGattCharacteristic(profile.writeUuid.uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(profile.disconnectUuid.uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(frames);
        gatt = newGatt;
        connections.add(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Proxy());
        fromApp.clear();
        if (worker == null) {
            worker = new Thread(this::serve, "stand-in key " + serial);
            worker.setDaemon(true);
            worker.start();
        }
        shadow.notifyConnection(address);
    }

    private static BluetoothGattCharacteristic notifying(java.util.UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(StandardDescriptors.CLIENT_CONFIGURATION.uuid, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** The key's side of the link: frames from the app in, notifications to the app out. */
    private final AbstractFrameTransport link = new AbstractFrameTransport(fromApp, new ClockHolder(new DefaultClock())) {
        @Override
        public void writeBytes(byte[] bytes) {
            notify.setValue(bytes);
            app.onCharacteristicChanged(gatt, notify, bytes);
        }
    };

    private void serve() {
        link.setTimeout(200);
        while (true) {
            try {
                ByteString frame = link.receive();
                if (frame != null) {
                    answer(new Packet(frame.copyBytes()));
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in key got a frame it cannot read", e);
            }
        }
    }

    private void answer(Packet packet) throws Exception {
        byte[] body = (byte[]) packet.payload.data;
        if (body.length == 0) {
            if (!fragments.isEmpty()) {
                send(fragments.poll(), false);
            }
            return;
        }
        send(new byte[0], true);
        if (transfer.size() == 0 && Arrays.equals(body, ByteString.fromHex("964b02").bytes)) {
            byte[] data = (serial + ";" + battery + ";" + firmware + ";" + credential).getBytes(StandardCharsets.UTF_8);
            byte[] all = Arrays.copyOf(data, data.length + END.length);
            System.arraycopy(END, 0, all, data.length, END.length);
            for (int i = 0; i < all.length; i += FRAGMENT) {
                fragments.add(Arrays.copyOfRange(all, i, Math.min(all.length, i + FRAGMENT)));
            }
            send(fragments.poll(), false);
            return;
        }
        transfer.write(body, 0, body.length);
        byte[] all = transfer.toByteArray();
        if (all.length >= END.length && Arrays.equals(Arrays.copyOfRange(all, all.length - END.length, all.length), END)) {
            written = ByteString.fromBytes(Arrays.copyOf(all, all.length - END.length)).toHexString();
            transfer.reset();
        }
    }

    /** A CSR frame of the app's codec; ack sets flag bit 0. */
    private void send(byte[] body, boolean ack) throws Exception {
        byte[] frame = new ApduFrameCodec().encode(body);
        if (ack) {
            frame[0] = 1;
            frame[5] = (byte) ByteUtil.headerChecksum(Arrays.copyOf(frame, 5));
        }
        link.send(ByteString.fromBytes(frame));
    }

    private final class Proxy extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(GattProfile.KEY.writeUuid.uuid)) {
                fromApp.add(ByteString.fromBytes(c.getValue().clone()));
            }
            app.onCharacteristicWrite(g, c, status);
        }
    }

    /** Lets an advertised key take the GATT connections that the app opens to its address. */
    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;

        @Implementation
        protected BluetoothGatt connectGatt(android.content.Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            StandInKey key = ADVERTISED.get(real.getAddress());
            if (key != null) {
                setGattConnectionInterceptor(key::accept);
            }
            return super.connectGatt(context, autoConnect, callback, transport);
        }
    }
}
