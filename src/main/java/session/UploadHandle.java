package session;

/**
 * The token of a running firmware upload.
 */
public final class UploadHandle {
    public final byte[] token;

    public UploadHandle(byte[] token) {
        this.token = token;
    }
}
