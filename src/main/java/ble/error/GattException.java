/*
 * IOException-family error for a failed GATT operation, keeping the numeric error code and the
 * operation name.
 */
package ble.error;

import io.errors.TransportIoException;

public final class GattException extends TransportIoException {
    public final int errorCode;

    public GattException(int errorCode, String op, Exception cause) {
        super(buildMessage(errorCode, op), cause);
        this.errorCode = errorCode;
    }

    /**
     * Gives "EC:  " plus the code and, if op is non-null, " - " plus op, e.g. 8 and "read" yield
     * "EC:  8 - read"; a RuntimeException falls back to op.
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
