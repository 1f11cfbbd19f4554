package settings;

/**
 * Settings of a session: its kind and the store its tokens are looked up in.
 */
public final class SessionSettings {
    public final int kind;
    public Object store;

    public SessionSettings(int kind) {
        this.kind = kind;
    }
}
