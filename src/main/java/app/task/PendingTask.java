package app.task;

/**
 * A pending key operation; cancelPending stops it through stopRequested.
 */
public final class PendingTask {
    public volatile boolean stopRequested;
}
