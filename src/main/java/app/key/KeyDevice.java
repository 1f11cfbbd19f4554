package app.key;

/**
 * A connected key, as the key service hands it out.
 */
public interface KeyDevice {
}
