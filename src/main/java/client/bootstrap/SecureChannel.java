package client.bootstrap;

public interface SecureChannel {

    void reset();

    boolean isOpen();

    String getId();

    byte[] getKey();

    boolean isReady();

    boolean verify(byte[] data);

    byte[] encrypt(byte[] data);

}
