package protocol.errors;

/**
 * The scan could not be started or stopped.
 */
public final class ManagerException extends Exception {
    public ManagerException(String message) {
        super(message);
    }
}
