/*
 * Menu item handler that opens a dialog through UiHelpers from three string resources, with a
 * LogOffDialogListener as its click listener.
 */
package app.logoff;

import android.view.MenuItem;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;

import app.belnolin.UiHelpers;

public final class LogOffMenuClickListener implements MenuItem.OnMenuItemClickListener {
  public final LogOffActiveAlarmListActivity activity;

  public LogOffMenuClickListener(final LogOffActiveAlarmListActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(final MenuItem item) {
    UiHelpers.showActionDialog(
        activity,
        activity.getString(R.string.log_out_menu_wip),
        activity.getString(R.string.log_out),
        activity.getString(R.string.button_cancel),
        new LogOffDialogListener(activity));
    // Returning true reports the menu click as handled.
    return true;
  }
}
