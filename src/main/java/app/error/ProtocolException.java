/*
 * A final DeviceException subtype that carries a message and, optionally, its causing exception.
 */
package app.error;

public final class ProtocolException extends DeviceException {

    public ProtocolException(String msg) {
        super(msg);
    }

    public ProtocolException(String msg, final Exception e) {
        super(msg, e);
    }
}
