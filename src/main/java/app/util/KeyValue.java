package app.util;

/**
 * Unified interface for key-value pairs.
 */
public interface KeyValue<K, V> {

    /**
     * Returns the Key.
     */
    K getKey();

    /**
     * Returns the Value.
     */
    V getValue();
}
