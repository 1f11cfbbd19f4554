package callback;

/**
 * A request known by its key.
 */
public interface RequestKey {
    String getKey();
}
