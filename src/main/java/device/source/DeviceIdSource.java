package device.source;

import platform.context.IdException;

/**
 * Tells the id the atlas server knows this phone by.
 */
public interface DeviceIdSource {
    String getDeviceId() throws IdException;
}
