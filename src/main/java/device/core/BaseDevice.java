package device.core;

import client.bootstrap.SecureChannel;

/**
 * A named device reached through a secure channel.
 */
public class BaseDevice {
    public final String name;
    public final Object channel;

    public BaseDevice(String name, SecureChannel channel) {
        this.name = name;
        this.channel = channel;
    }
}
