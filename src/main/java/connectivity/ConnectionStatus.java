package connectivity;

/**
 * Tells whether a link is up.
 */
public interface ConnectionStatus {
    boolean isConnected();
}
