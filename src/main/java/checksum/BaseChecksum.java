package checksum;

import app.auth.SessionToken;

/**
 * A store of the session tokens that keys asking for a session are known by.
 */
public abstract class BaseChecksum extends base.BaseChecksum {

    public BaseChecksum(int kind) {
        super(kind);
    }

    /**
     * The token stored for key, or null.
     */
    public abstract SessionToken lookup(String key);
}
