package btleconfig;

import ble.model.DeviceAddress;
import ble.model.GattProfile;
import ble.model.Phy;

import frame.Frame;

import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;

/**
 * Settings of one GATT connection to a key.
 */
public final class BtleConfig {
    public DeviceAddress device;
    public int connectTimeoutMillis = 10000;
    public boolean retryConnect = true;
    public Set<Phy> phys = EnumSet.of(Phy.LE_1M);
    public int requestedMtu = 23;
    public GattProfile profile = GattProfile.KEY;
    /**
     * Frames of the second notification stream; null leaves them unread.
     */
    public Queue<Frame> incomingFrames;
    public boolean disconnectRequestEnabled;

    public static final class Builder {
        public final BtleConfig config = new BtleConfig();

        public BtleConfig build() {
            return config;
        }
    }
}
