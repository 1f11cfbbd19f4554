/*
 * Holds standard GATT descriptor UUIDs, each parsed once from its text form when the enum loads.
 */
package descriptors;

import java.util.UUID;

/**
 * Descriptors the Bluetooth specification assigns.
 */
public enum StandardDescriptors {
    CLIENT_CONFIGURATION("00002902-0000-1000-8000-00805f9b34fb");

    public final UUID uuid;

    StandardDescriptors(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }
}
