package app.key;

/**
 * The app's session with the atlas server, as the key service hands it out.
 */
public interface KeySession {
}
