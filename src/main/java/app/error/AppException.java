/*
 * Application-level exception that reuses CryptoException's constructor forms: no arguments,
 * message, message with cause, or wrapping an existing CryptoException.
 */
package app.error;

import app.crypto.errors.CryptoException;

/**
 * De basisapplicatie exception
 */
public class AppException extends CryptoException {

    public AppException() {
        super();
    }

    public AppException(String msg) {
        super(msg);
    }

    public AppException(String msg, final Exception e) {
        super(msg, e);
    }

    public AppException(CryptoException e) {
        super(e);
    }
}
