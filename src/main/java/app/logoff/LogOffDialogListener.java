/*
 * Dialog click handler that starts the log-out. It fetches the activity's view model and runs
 * LogOutLoader's load as a coroutine in that view model's scope.
 */
package app.logoff;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;

import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel;

public final class LogOffDialogListener implements DialogInterface.OnClickListener {
  public final LogOffActiveAlarmListActivity activity;

  public LogOffDialogListener(final LogOffActiveAlarmListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int id) {
    final LogOffActiveAlarmListViewModel viewModel = activity.viewModelProvider.getValue();
    // The clicked button id is ignored. Because the coroutine is tied to viewModelScope, it is
    // cancelled when the view model is cleared, not when the dialog closes.
    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new LogOutLoader(viewModel).load(c));
  }
}
