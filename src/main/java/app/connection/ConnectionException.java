package app.connection;

/**
 * A failure of the key service, with the code that iseo.HandleValidationErrorContinuation maps to
 * an IseoError (1 to 14).
 */
public final class ConnectionException extends Exception {
    public final int errorCode;

    public ConnectionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
