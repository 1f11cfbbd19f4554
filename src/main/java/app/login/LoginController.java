package app.login;

import android.app.Activity;

import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel.ZalmeRioCallback;

import service.AuthService;
import service.SafeFlow;

/**
 * Of these methods, only startLogin declares a checked exception, BrowserNotFoundException, which
 * its callers must handle.
 */
public interface LoginController {
    
	void reset();
    boolean isReady();

    AuthService getService();
    SafeFlow  getRequest();

    void startLogin(LoginActivity activity)
            throws BrowserNotFoundException;

    void handleAuthResult(Activity a,
                          ZalmeRioCallback cb);

    void finishLogin(LoginActivity activity);

	void startAuth(Activity dashboardActivity);
    
}
