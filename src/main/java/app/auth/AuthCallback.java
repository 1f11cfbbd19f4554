package app.auth;

/**
 * Told how the sign-in's code exchange ended (LoginController.handleAuthResult).
 */
public interface AuthCallback {
    void onLoggedIn();

    void onCancelled();
}
