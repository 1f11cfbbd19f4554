package app.util;

/**
 * Holds a context object for the parts that keep one.
 */
public final class ContextHolder {
    public final Object value;

    public ContextHolder(Object value) {
        this.value = value;
    }
}
