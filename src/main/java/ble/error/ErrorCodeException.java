package ble.error;

import io.errors.TransportIoException;

/**
 * It extends TransportIoException and not BleException, so BleException handlers miss it.
 */
public final class ErrorCodeException extends TransportIoException {
    public final int errorCode;

    public ErrorCodeException(int errorCode, String op, Exception cause) {
        super(buildMessage(errorCode, op), cause);
        this.errorCode = errorCode;
    }

    /**
     * With code 5 and op "write" this gives "EC:  5 - write"; a null op leaves off the suffix.
     */
    private static String buildMessage(int errorCode, String op) {
        String msg = op;
        try {
            final StringBuilder buf = new StringBuilder();
            buf.append("EC:  ").append(errorCode);
            if (op != null) {
                buf.append(" - ").append(op);
            }
            msg = buf.toString();
        } catch (final RuntimeException ignore) {
        }
        return msg;
    }

}
