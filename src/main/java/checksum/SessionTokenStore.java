package checksum;

import app.auth.SessionToken;

/**
 * A store of the session tokens that keys asking for a session are known by.
 */
public abstract class SessionTokenStore extends base.BaseObject {

    public SessionTokenStore(int kind) {
        super(kind);
    }

    /**
     * The token stored for key, or null.
     */
    public abstract SessionToken lookup(String key);
}
