package transport;

/**
 * A connection that a CSL session can be opened on.
 */
public interface Connection {
}
