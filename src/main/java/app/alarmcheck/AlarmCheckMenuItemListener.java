/*
 * Menu handler that refreshes the alarm check status. Each click launches CurrentStatusLoader in
 * the view model's coroutine scope and returns at once.
 */
package app.alarmcheck;

import android.view.MenuItem;

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.ViewModelKt;

public final class AlarmCheckMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final AlarmCheckActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlarmCheckViewModel model = activity.getViewModel();
        // Launching in viewModelScope ties the load to the view model's lifetime rather than to
        // the menu. The default start schedules it immediately.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new CurrentStatusLoader(model).load(c));
        // Returning true marks the click as consumed.
        return true;
    }

    public AlarmCheckMenuItemListener(AlarmCheckActivity activity) {
        this.activity = activity;
    }
}
