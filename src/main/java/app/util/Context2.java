package app.util;

/**
 * Holds a context object for the parts that keep one.
 */
public final class Context2 {
    public final Object value;

    public Context2(Object value) {
        this.value = value;
    }
}
