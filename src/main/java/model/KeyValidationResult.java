/*
 * Mutable validation outcome read through DeviceState: resultCode is reported as the level and
 * keySerialNumber as the name.
 */
package model;

import app.callbacks.DeviceState;

import app.util.holder.FirmwareFile;
import app.util.holder.IntHolder;

final public class KeyValidationResult implements DeviceState {

    public Boolean newFirmware = false;

    public String keySerialNumber;

    public FirmwareFile firmware;

    /**
     * Stays null until assigned; handleValidationResult reads its value when the level is 0 or 8,
     * so it must be set for those codes.
     */
    public IntHolder batteryLevel;

    public int resultCode;

    @Override
    public Boolean isUpdateAvailable() {
        return newFirmware;
    }

    @Override
    public int getLevel() {
        return resultCode;
    }

    @Override
    public String getName() {
        return keySerialNumber;
    }


    @Override
    public IntHolder getBatteryLevel() {
        return batteryLevel;
    }
}
