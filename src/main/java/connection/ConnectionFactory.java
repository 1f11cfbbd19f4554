/*
 * Keeps a client configuration and makes request channels on demand.
 */
package connection;

import config.ClientConfig;

import request.RequestChannel;

import settings.ClientSettings;

/**
 * Makes the request channels of one client configuration.
 */
public final class ConnectionFactory {
    public final ClientConfig config;

    public ConnectionFactory(ClientConfig config) {
        this.config = config;
    }

    /**
     * Each call returns a new channel built on its own new ClientSettings.
     */
    public RequestChannel create() {
        return new RequestChannel(new ClientSettings());
    }
}
