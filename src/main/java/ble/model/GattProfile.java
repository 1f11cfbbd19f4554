package ble.model;

/**
 * The key's GATT service: notifications from the key, writes to it, a second notification stream
 * for frames, and the characteristic that takes the disconnect request.
 */
public final class GattProfile {
    public static final GattProfile KEY = new GattProfile(
            new GattUuid("5a3b0001-7a2c-4c8e-9d1f-3e6b2a4c8d10"),
            new GattUuid("5a3b0002-7a2c-4c8e-9d1f-3e6b2a4c8d10"),
            new GattUuid("5a3b0003-7a2c-4c8e-9d1f-3e6b2a4c8d10"),
            new GattUuid("5a3b0004-7a2c-4c8e-9d1f-3e6b2a4c8d10"),
            new GattUuid("5a3b0005-7a2c-4c8e-9d1f-3e6b2a4c8d10"));

    public final GattUuid serviceUuid;
    public final GattUuid notifyUuid;
    public final GattUuid writeUuid;
    public final GattUuid frameUuid;
    public final GattUuid disconnectUuid;

    public GattProfile(GattUuid serviceUuid, GattUuid notifyUuid, GattUuid writeUuid, GattUuid frameUuid, GattUuid disconnectUuid) {
        this.serviceUuid = serviceUuid;
        this.notifyUuid = notifyUuid;
        this.writeUuid = writeUuid;
        this.frameUuid = frameUuid;
        this.disconnectUuid = disconnectUuid;
    }
}
