package connector;

import app.key.KeySession;

import token.AtlasClient;

/**
 * A session with the atlas server: its requests go out through atlasClient.
 */
public abstract class Connector implements KeySession {
    public AtlasClient atlasClient;
}
