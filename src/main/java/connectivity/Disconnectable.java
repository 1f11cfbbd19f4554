package connectivity;

/**
 * A link that can be dropped.
 */
public interface Disconnectable {
    void disconnect();
}
