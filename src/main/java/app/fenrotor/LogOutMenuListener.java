/*
 * Menu item handler that shows a dialog built from the work-in-progress, log out and cancel
 * strings. It hands UiHelpers a LogOutDialogListener of type 0, so that listener's action starts
 * logout on this activity's view model.
 */
package app.fenrotor;

import android.view.MenuItem;

import app.belnolin.UiHelpers;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;

public final class LogOutMenuListener implements MenuItem.OnMenuItemClickListener {

    public final LogOnActiveAlarmListActivity activity;


    public LogOutMenuListener(LogOnActiveAlarmListActivity alarmListActivity) {
        this.activity = alarmListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        LogOnActiveAlarmListActivity activity = this.activity;
        String wipText = activity.getString(R.string.log_out_menu_wip);
        String logOutText = activity.getString(R.string.log_out);
        String cancelText = activity.getString(R.string.button_cancel);
        UiHelpers.showActionDialog(activity, wipText, logOutText, cancelText, new LogOutDialogListener(activity, 0));
        // Returning true consumes the click, so no further menu handling runs.
        return true;
    }
}
