/*
 * Moves whole ByteString frames; only receive declares InterruptedException, so it may block until
 * a frame arrives.
 */
package transport;

import app.bytes.ByteString;

import java.io.IOException;

/**
 * Sends and receives whole frames.
 */
public interface FrameTransport {
    void send(ByteString frame) throws IOException;

    ByteString receive() throws IOException, InterruptedException;

    void setTimeout(int millis);
}
