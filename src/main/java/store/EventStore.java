package store;

/**
 * The event store's callbacks.
 */
public interface EventStore {
    interface Callback {
        Object apply(Object value);
    }
}
