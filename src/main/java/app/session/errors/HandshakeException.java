package app.session.errors;

import androidx.activity.q_2;

/**
 * Base of the handshake failures; each subclass passes its int and cause up.
 */
public class HandshakeException extends SessionException {
    public HandshakeException(int i, String message, Exception cause) {
        super(q_2.a("SHS: ", i), cause);
    }
}
