/*
 * Connector whose atlasClient is an AtlasClient over a SoapClient built from the config value. A
 * config value that is not a String fails the cast.
 */
package app.storage;

import configuration.ConnectionConfig;
import connector.Connector;
import soap.SoapClient;
import token.AtlasClient;

public final class AtlasConnector extends Connector {

    public AtlasConnector(final ConnectionConfig config) {
        this.atlasClient = new AtlasClient(new SoapClient((String)config.value));
    }

}
