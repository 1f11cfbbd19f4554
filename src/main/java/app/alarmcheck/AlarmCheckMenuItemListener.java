package app.alarmcheck;

import android.view.MenuItem;

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;

import coroutines.LaunchUtils;
import coroutines.ScopeUtils;

/**
 * Starts the confirm selection coroutine straight away in the view model scope, with no
 * confirmation dialog.
 */
public final class AlarmCheckMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final AlarmCheckActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlarmCheckViewModel model = activity.getViewModel();
        LaunchUtils.launch(ScopeUtils.viewModelScope(model), null, new ConfirmSelectionCoroutine(model, null), 3);
        // true consumes the click.
        return true;
    }

    public AlarmCheckMenuItemListener(AlarmCheckActivity activity) {
        this.activity = activity;
    }
}
