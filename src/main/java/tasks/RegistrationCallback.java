package tasks;

import app.login.AppAuthManager;
import app.login.LoginRunnable;

import logging.AuthLog;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.RegistrationResponse;

/**
 * Ends the dynamic client registration that SetupTask starts when auth_config.json names no client
 * id (kind 4, the only one): keeps the registration in the auth state, then prepares the sign-in
 * request with the client id it gave.
 */
public final class RegistrationCallback implements AuthorizationService.RegistrationResponseCallback {
    public final int kind;
    public final AppAuthManager manager;

    public RegistrationCallback(int kind, AppAuthManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onRegistrationRequestCompleted(RegistrationResponse response, AuthorizationException ex) {
        if (response == null) {
            AuthLog.LOG.warn("Dynamic client registration failed: " + ex);
            return;
        }
        AuthState state = manager.stateStore.getAuthState();
        state.update(response);
        manager.stateStore.replace(state);
        manager.clientId.set(response.clientId);
        new LoginRunnable(manager).run();
    }
}
