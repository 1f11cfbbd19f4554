package callbacks;

import android.app.Activity;

import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Gets the Firebase push token that ZalmeRioActivity asks for (kind 3, the only one): keeps it as
 * FIREBASE_TOKEN, then goes on with the sign-in check. Without a token the check goes on all the
 * same.
 */
public final class TaskCompleteListener implements OnCompleteListener<String> {
    public final ZalmeRioViewModel viewModel;
    public final int kind;
    public final Activity activity;

    public TaskCompleteListener(ZalmeRioViewModel viewModel, int kind, Activity activity) {
        this.viewModel = viewModel;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            viewModel.getPreferencesManager().sharedPreferences.edit().putString("FIREBASE_TOKEN", task.getResult()).apply();
        }
        viewModel.ensureAuthenticated(activity);
    }
}
