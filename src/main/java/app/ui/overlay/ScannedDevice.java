package app.ui.overlay;

import app.settings.EntryStore;

import base.BaseObject;

import ble.model.DeviceAddress;

/**
 * One BLE scan result: the device's address, its advertised record and the signal strength (RSSI),
 * unvalidated.
 */
public final class ScannedDevice extends BaseObject {
    public final DeviceAddress address;
    public final EntryStore record;
    public final Integer rssi;

    public ScannedDevice(DeviceAddress address, EntryStore record, Integer rssi) {
        super(4);
        this.address = address;
        this.record = record;
        this.rssi = rssi;
    }
}
