package app.workinprogress;

import android.content.DialogInterface;

import androidx.lifecycle.ViewModelKt;

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The log-out button of WorkInProgressActivity's confirmation dialog (kind 1, the only one): logs
 * out in the view model's scope; the view model's NavigateToLogin state then opens the Login screen.
 */
public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final WorkInProgressActivity activity;
    public final int kind;

    public LogoutClickListener(WorkInProgressActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WorkInProgressViewModel model = (WorkInProgressViewModel) activity.viewModelDelegate.getValue();
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LogOutCoroutineKt.logOut(model, c));
    }
}
