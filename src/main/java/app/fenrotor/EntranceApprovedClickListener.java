/*
 * Click handler that reports an approved entrance: each click calls submitEntranceStatus on the
 * alarm list activity with ENTRANCE_APPROVED and ignores which view was clicked.
 */
package app.fenrotor;

import android.view.View;

import app.model.RequestStatus;

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;

public final class EntranceApprovedClickListener implements View.OnClickListener {

    public final LogOnActiveAlarmListActivity activity;

    public EntranceApprovedClickListener(LogOnActiveAlarmListActivity alarmListActivity){
        this.activity = alarmListActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitEntranceStatus(RequestStatus.ENTRANCE_APPROVED);
    }
}
