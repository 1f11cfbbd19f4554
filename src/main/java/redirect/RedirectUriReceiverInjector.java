package redirect;

/**
 * The activity component's injection of the sign-in redirect receiver (app/di/ActivityComponentBuilder).
 */
public interface RedirectUriReceiverInjector {
    void injectRedirectUriReceiver();
}
