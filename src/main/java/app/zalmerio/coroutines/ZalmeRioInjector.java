package app.zalmerio.coroutines;

/**
 * The activity component's injection of the post-login screen (app/di/ActivityComponentBuilder).
 */
public interface ZalmeRioInjector {
    void injectZalmeRio();
}
