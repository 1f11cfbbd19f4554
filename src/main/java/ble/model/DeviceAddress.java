package ble.model;

/**
 * A device address with its type: 1 for a real device, 2 for the zero address.
 */
public final class DeviceAddress {
    public final int type;
    public final MacAddress mac;

    public DeviceAddress(int type, MacAddress mac) {
        this.type = type;
        this.mac = mac;
    }

    @Override
    public String toString() {
        return mac.toString();
    }
}
