package app.zalmerio.coroutines;

import android.content.DialogInterface;

import com.calnolix.networkrail.ui.login_aux.ZalmeRioActivity;

/**
 * The OK button of ZalmeRioActivity's error and user-suspended dialogs (kind 0, the only one): the
 * user has been logged out, so it goes on to the Login screen.
 */
public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    public final ZalmeRioActivity activity;
    public final int kind;

    public ErrorDialogClickListener(ZalmeRioActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.navigateToLogin();
    }
}
