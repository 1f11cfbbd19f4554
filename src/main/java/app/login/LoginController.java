/*
 * Contract for a login flow run against an Activity. It starts, handles the auth result and
 * finishes the login. It also resets, reports readiness, and exposes token refresh and logout as
 * flows.
 */
package app.login;

import android.app.Activity;

import app.auth.AuthCallback;
import app.auth.AuthResult;

import kotlinx.coroutines.flow.Flow;

import result.BaseResult;

public interface LoginController {
    
	void reset();
    boolean isReady();

    Flow<AuthResult> getFreshTokens();
    // Logs out: clears the sign-in state, then emits once.
    Flow<BaseResult<?>> logOut();

    void startLogin(Activity activity)
            throws BrowserNotFoundException;

    void handleAuthResult(Activity activity,
                          AuthCallback callback);

    void finishLogin(Activity activity);

	void startAuth(Activity activity);
    
}
