/*
 * Click handler that submits ENTRANCE_PENDING to the alarm list activity on every click; the
 * clicked view is not used, so one instance can serve several buttons.
 */
package app.fenrotor;

import android.view.View;

import app.model.RequestStatus;

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;

public final class EntranceClickListener implements View.OnClickListener{

    public final LogOnActiveAlarmListActivity activity;

    public EntranceClickListener(LogOnActiveAlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitEntranceStatus(RequestStatus.ENTRANCE_PENDING);
    }
}
