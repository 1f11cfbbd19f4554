package sync;

/**
 * A failure to reach the event store in time.
 */
public final class SyncException extends RuntimeException {
    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
