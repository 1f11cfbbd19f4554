/*
 * Menu handler that does not log out directly. It shows a dialog with log-out and cancel buttons
 * and gives it a LogoutClickListener built from the activity and the value 1.
 */
package app.workinprogress;

import android.view.MenuItem;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import app.belnolin.UiHelpers;

public final class LogoutMenuListener implements MenuItem.OnMenuItemClickListener {

    public final WorkInProgressActivity activity;

    public LogoutMenuListener(WorkInProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        UiHelpers.showActionDialog(activity,
                activity.getString(R.string.log_out_menu_wip),
                activity.getString(R.string.log_out),
                activity.getString(R.string.button_cancel),
                new LogoutClickListener(activity, 1));

        // Returning true marks the menu click as consumed.
        return true;
    }
}
