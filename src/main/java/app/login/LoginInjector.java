package app.login;

/**
 * The activity component's injection of the Login screen (app/di/ActivityComponentBuilder).
 */
public interface LoginInjector {
    void injectLogin();
}
