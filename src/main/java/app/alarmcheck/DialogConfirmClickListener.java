/*
 * Button handler for confirmation dialogs, with the int action choosing the screen. Code 0 logs
 * out from the alarm check through LogOutLoader, and OptionsMenuClickListener builds it with that
 * code for its log-out dialog. Any other value ends work in progress on WorkInProgressActivity.
 * Which dialog and which button fired are ignored, so the listener acts the same on any button it
 * is attached to.
 */
package app.alarmcheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel;

import app.base.BaseBindingActivity;
import app.model.WorkActivity;
import app.model.WorkType;
import app.workinprogress.BookOffCoroutineKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.ViewModelKt;

public final class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the log-out case, and any other value the work in progress case.
     */
    public final int action;
    public final BaseBindingActivity<?, ?> target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                {
                    AlarmCheckActivity activity = (AlarmCheckActivity) target;
                    AlarmCheckViewModel model = activity.getViewModel();
                    // LogOutLoader runs in the view model scope, so the dialog callback returns
                    // before the log out completes.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new LogOutLoader(model).load(c));
                    return;
                }
            default:
                {
                    WorkInProgressActivity activity = (WorkInProgressActivity) target;
                    // workActivity must be non-null here, because getWorkType is called on it
                    // without a check.
                    WorkActivity activeActivity = activity.workActivity;
                    // Intrusive work is booked off directly, other work goes to the active alarm list first
                    if (activeActivity.getWorkType() == WorkType.INTRUSIVE) {
                        WorkInProgressViewModel model = (WorkInProgressViewModel) activity.viewModelDelegate.getValue();
                        // Book-off runs as a coroutine in the view model scope, and this listener
                        // returns before it finishes.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> BookOffCoroutineKt.bookOff(model, c));
                    } else {
                        Bundle bundle = new Bundle();
                        // The whole WorkActivity goes in as a serializable extra under the key
                        // WorkActivity, so the list screen can read it back by that key.
                        bundle.putSerializable("WorkActivity", activity.workActivity);
                        Intent intent = new Intent(activity, LogOffActiveAlarmListActivity.class);
                        intent.putExtras(bundle);
                        // Clearing the task makes the alarm list the root, so back does not lead
                        // to the finished work screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    return;
                }
        }
    }

    public DialogConfirmClickListener(BaseBindingActivity<?, ?> target, int action) {
        this.action = action;
        this.target = target;
    }
}
