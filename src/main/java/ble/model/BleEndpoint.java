package ble.model;

import endpoint.Endpoint;

/**
 * A BLE end of a link, known by its address.
 */
public final class BleEndpoint implements Endpoint {
    public final DeviceAddress address;

    public BleEndpoint(DeviceAddress address) {
        this.address = address;
    }
}
