/*
 * BrokenPipeException variant, with or without a message, declared by
 * BtleSessionFactory.openSession.
 */
package ble.error;

import io.errors.BrokenPipeException;

public final class StateException extends BrokenPipeException {
    public StateException() {
        super();
    }

    public StateException(String msg) {
        super(msg);
    }

}
