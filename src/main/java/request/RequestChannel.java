package request;

/**
 * A channel for CSL requests and its settings (a settings.ClientSettings).
 */
public final class RequestChannel {
    public final Object settings;

    public RequestChannel(Object settings) {
        this.settings = settings;
    }
}
