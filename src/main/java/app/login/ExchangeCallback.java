package app.login;

import android.app.Activity;

import app.auth.AuthCallback;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Ends the code exchange that AppAuthManager.handleAuthResult starts: stores the tokens (or the
 * error) in the auth state, then tells the callback whether the user is signed in.
 */
public final class ExchangeCallback implements AuthorizationService.TokenResponseCallback {
    public final AppAuthManager manager;
    public final AuthCallback callback;
    public final Activity activity;

    public ExchangeCallback(AppAuthManager manager, AuthCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        manager.stateStore.updateAfterTokenResponse(response, ex);
        if (response != null) {
            callback.onLoggedIn();
        } else {
            callback.onCancelled();
        }
    }
}
