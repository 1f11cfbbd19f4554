/*
 * Contract for a byte channel that connects, disconnects, reads, writes and transceives raw bytes.
 */
package client.bootstrap;

public interface SecureChannel {

    void disconnect();

    boolean connect();

    String getAddress();

    byte[] read();

    boolean isConnected();

    boolean write(byte[] data);

    byte[] transceive(byte[] data);

}
