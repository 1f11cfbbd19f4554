package packet;

import app.bytes.ByteString;

import endpoint.Endpoint;

import frame.Frame;

/**
 * Bytes received from the remote end, with both ends of the link.
 */
public final class DataPacket implements Frame {
    public final Endpoint remote;
    public final Endpoint local;
    public final ByteString data;

    public DataPacket(Endpoint remote, Endpoint local, ByteString data) {
        this.remote = remote;
        this.local = local;
        this.data = data;
    }

    @Override
    public Object payload() {
        return data;
    }
}
