package ble.model;

import java.util.UUID;

/**
 * The UUID of a GATT service or characteristic.
 */
public final class GattUuid {
    public final UUID uuid;

    public GattUuid(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
