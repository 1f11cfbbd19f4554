package connection;

import support.Connection;

/**
 * Hands out the shared connection options.
 */
public final class ConnectionProvider {
    public final Connection connection;

    public ConnectionProvider(Connection connection) {
        this.connection = connection;
    }
}
