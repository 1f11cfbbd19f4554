package model;

import app.callbacks.DeviceState;

import app.util.holder.ErrorInfo;
import app.util.holder.IntHolder;

final public class KeyValidationResult implements DeviceState {

    public Boolean newFirmware = false;

    public String keySerialNumber;

    public ErrorInfo firmware;

    public IntHolder batteryLevel;

    public int resultCode;

    @Override
    public Boolean isEnabled() {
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
    public IntHolder getKeyInfo() {
        return batteryLevel;
    }
}
