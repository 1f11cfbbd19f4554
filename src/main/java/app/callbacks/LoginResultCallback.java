package app.callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.login_aux.ZalmeRioActivity;

import net.openid.appauth.AuthorizationResponse;

/**
 * Gets the sign-in's result from AppAuth's AuthorizationManagementActivity and hands a response
 * (an authorization code) to ZalmeRioActivity, which finishes the sign-in. A cancelled or refused
 * sign-in (an error, a state that does not match the request's) leaves the user on the Login screen.
 */
public final class LoginResultCallback implements ActivityResultCallback<ActivityResult> {
    public final LoginActivity activity;

    public LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (data != null && data.hasExtra(AuthorizationResponse.EXTRA_RESPONSE)) {
            Intent intent = new Intent(activity, ZalmeRioActivity.class);
            intent.putExtras(data);
            activity.startActivity(intent);
        }
    }
}
