/*
 * Device-level AppException built from a message, a message with cause, or a wrapped
 * CryptoException; it has no no-argument constructor.
 */
package app.error;

import app.crypto.errors.CryptoException;

/** generieke device exception */
public class DeviceException extends AppException {

    public DeviceException(String msg) {
        super(msg);
    }

    public DeviceException(String msg,final Exception e) {
        super(msg, e);
    }

    public DeviceException(CryptoException e) {
        super(e);
    }
}
