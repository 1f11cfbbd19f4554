package model.alarm;

import app.callbacks.DeviceState;

import app.util.holder.FirmwareFile;
import app.util.holder.IntHolder;

final public class AlarmRecord implements DeviceState {

    public Boolean enabled = false;

    public String label;

    public FirmwareFile errorInfo;

    public IntHolder state;

    public int priority;

    @Override
    public Boolean isUpdateAvailable() {
        return enabled;
    }

    @Override
    public int getLevel() {
        return priority;
    }

    @Override
    public String getName() {
        return label;
    }


    @Override
    public IntHolder getBatteryLevel() {
        return state;
    }
}
