/*
 * Click handler whose int action picks one of three activities, and the target must be the class
 * that its branch casts to. Code 0 disables the alarm check, then either reloads the current
 * activity or restarts the task at site selection. Code 1 logs off with an approved exit. Any
 * other value starts login, and a missing browser becomes an unknown-error UI event.
 */
package app.alarmcheck;

import android.content.Intent;
import android.view.View;

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.login.LoginViewModel;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

import app.login.BrowserNotFoundException;
import app.base.BaseBindingActivity;
import app.model.RequestStatus;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.ViewModelKt;

public final class ConfirmClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select their cases, and any other value falls to the login case.
     */
    public final int action;
    public final BaseBindingActivity<?, ?> target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    AlarmCheckActivity activity = (AlarmCheckActivity) target;
                    activity.getViewModel().uiState.setValue(new AlarmCheckViewModel.UiState.SetEnabled(false));
                    activity.setButtonsEnabled(false);
                    // A rejected exit stays on this screen and reloads. Any other state,
                    // EXIT_APPROVED included, leaves for site selection.
                    if (activity.currentState == RequestStatus.EXIT_REJECTED) {
                        AlarmCheckViewModel model = activity.getViewModel();
                        // The loader runs as a coroutine in the view model scope, so onClick
                        // returns before it finishes.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new CurrentActivityLoader(model, false).load(c));
                    } else {
                        Intent intent = new Intent(activity, SelectSiteActivity.class);
                        // Clearing the task makes SelectSiteActivity the root, so back does not
                        // return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    return;
                }
            case 1:
                {
                    LogOffActiveAlarmListActivity activity = (LogOffActiveAlarmListActivity) target;
                    activity.logOff(RequestStatus.EXIT_APPROVED);
                    return;
                }
            default:
                {
                    LoginActivity activity = (LoginActivity) target;
                    // Buttons are disabled before startLogin. The catch below only posts an event
                    // and does not re-enable them.
                    activity.setButtonsEnabled(false);
                    LoginViewModel model = (LoginViewModel) activity.viewModelDelegate.getValue();
                    try {
                        model.authManager.startLogin(activity);
                    } catch (BrowserNotFoundException e) {
                        // The failure becomes a UI event instead of propagating out of onClick.
                        model.uiEvents.setValue(LoginViewModel.UiEvent.ShowUnknownError.INSTANCE);
                    }
                    return;
                }
        }
    }

    public ConfirmClickListener(BaseBindingActivity<?, ?> target, int action) {
        this.action = action;
        this.target = target;
    }
}
