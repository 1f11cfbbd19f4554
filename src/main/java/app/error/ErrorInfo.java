package app.error;

/**
 * What went wrong in the key protocol, carried as the cause of a session failure.
 */
public class ErrorInfo extends Exception {
    public ErrorInfo(String message) {
        super(message);
    }
}
