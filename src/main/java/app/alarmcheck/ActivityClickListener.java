/*
 * Routes one click to one of four screens, chosen by the int action given at construction. Each
 * branch casts target to its own activity class, so an action paired with the wrong activity fails
 * the cast only when clicked. Code 0 disables the alarm check controls and restarts the task at
 * key validation. Code 1 logs off with a pending exit, and code 2 finishes login. Any other value
 * opens a duration time picker on the work description screen.
 */
package app.alarmcheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.login.LoginViewModel;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity;

import app.base.BaseBindingActivity;
import app.model.RequestStatus;
import workdescription.TimePickerCallback;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Branch selector. 0, 1 and 2 pick the named cases, and every other value falls to the time
     * picker case.
     */
    public final int action;
    /**
     * Activity the click acts on. Its runtime class must match the class that the action's branch
     * casts it to.
     */
    public final BaseBindingActivity<?, ?> target;

    @Override
    public final void onClick(View view) {
        // Stays false unless case 0 finds an approved exit, and only case 0 reads it.
        boolean bookOff = false;
        switch (action) {
            case 0:
                {
                    AlarmCheckActivity activity = (AlarmCheckActivity) target;
                    // The view model's UI state and the activity's own buttons are both disabled
                    // before navigating, so a second tap cannot start another validation while the
                    // new task launches.
                    activity.getViewModel().uiState.setValue(new AlarmCheckViewModel.UiState.SetEnabled(false));
                    activity.setButtonsEnabled(false);
                    // An approved exit continues with book-off, anything else with book-on
                    if (activity.currentState == RequestStatus.EXIT_APPROVED) {
                        bookOff = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SimpleUpdate", true);
                    // The two extras are always opposite. For EXIT_APPROVED, BookOnProcess is
                    // false and BookOffProcess is true; for any other state they are true and
                    // false.
                    bundle.putSerializable("BookOnProcess", !bookOff);
                    bundle.putSerializable("BookOffProcess", bookOff);
                    Intent intent = new Intent(activity, ValidateKeyActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes the existing task, so
                    // ValidateKeyActivity becomes its root and back cannot return to the alarm
                    // check.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    return;
                }
            case 1:
                {
                    LogOffActiveAlarmListActivity activity = (LogOffActiveAlarmListActivity) target;
                    // Passes EXIT_PENDING, while ConfirmClickListener's case 1 passes
                    // EXIT_APPROVED to the same method.
                    activity.logOff(RequestStatus.EXIT_PENDING);
                    return;
                }
            case 2:
                {
                    LoginActivity activity = (LoginActivity) target;
                    // The buttons are disabled before the login call starts.
                    activity.setButtonsEnabled(false);
                    // The delegate's value is cast to LoginViewModel. ConfirmClickListener calls
                    // startLogin on this same manager, and this branch calls finishLogin.
                    LoginViewModel model = (LoginViewModel) activity.viewModelDelegate.getValue();
                    model.authManager.finishLogin(activity);
                    return;
                }
            default:
                {
                    WorkDescriptionActivity activity = (WorkDescriptionActivity) target;
                    // Either value may be null before any duration is chosen, and the picker then
                    // starts at 00:00.
                    Integer selectedHour = activity.selectedHour;
                    Integer selectedMinute = activity.selectedMinute;
                    // 24 hour picker opened in keyboard mode, preset with the current duration
                    MaterialTimePicker picker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setHour(selectedHour != null ? selectedHour : 0)
                            .setMinute(selectedMinute != null ? selectedMinute : 0)
                            .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                            .setTitleText(R.string.work_duration)
                            .setTheme(R.style.CustomTimePicker)
                            .build();
                    // TimePickerCallback receives both the activity and the picker. It is
                    // registered only for the positive button, so cancelling the picker does not
                    // run it.
                    picker.addOnPositiveButtonClickListener(new TimePickerCallback(activity, picker));
                    // The tag names the picker fragment in the activity's fragment manager.
                    picker.show(activity.getSupportFragmentManager(), "timePicker");
                    return;
                }
        }
    }

    /**
     * Takes the same (target, action) arguments as the other listeners in this package.
     */
    public ActivityClickListener(BaseBindingActivity<?, ?> target, int action) {
        this.action = action;
        this.target = target;
    }
}
