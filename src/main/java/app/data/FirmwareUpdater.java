package app.data;

import app.key.KeySession;
import app.update.UpdateException;
import app.util.holder.FirmwareFile;

import callbacks.BootDevice;

import device.id.AndroidIdProvider;

import iseo.FirmwareUpdateListener;

/**
 * The key's firmware update after a validation that asks for one: the key in bootloader mode, and
 * either the firmware to load or the configuration to write.
 */
public interface FirmwareUpdater {
    BootDevice findDevice(String mac);

    void loadFirmware(BootDevice device, FirmwareFile firmware, FirmwareUpdateListener listener) throws UpdateException;

    void configureDevice(BootDevice device, AndroidIdProvider ids, KeySession session, FirmwareUpdateListener listener) throws UpdateException;
}
