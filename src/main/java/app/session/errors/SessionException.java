/*
 * Base session error over ProtocolBaseException. Its constructors hand the parent either no
 * arguments, the fixed overflow text, a message with cause, or an ErrorInfo.
 */
package app.session.errors;

import app.error.ErrorInfo;

import protocol.ProtocolBaseException;

public class SessionException extends ProtocolBaseException {
    public SessionException() {
        super();
    }

    public SessionException(int i) {
        super("TA number overflow");
    }

    public SessionException(String message, Exception cause) {
        super(message, cause);
    }

    public SessionException(ErrorInfo info) {
        super(info);
    }
}
