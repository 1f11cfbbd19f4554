/*
 * Click listener that sends every click to the activity's openWorkInProgress, without looking at
 * which view was clicked.
 */
package app.logoff;

import android.view.View;

import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;

public final class LogOffButtonClickListener implements View.OnClickListener {
  public final LogOffActiveAlarmListActivity activity;

  public LogOffButtonClickListener(final LogOffActiveAlarmListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    this.activity.openWorkInProgress();
  }
}
