package app.logoff;

import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

public final class LogOffInjector implements OnContextAvailableListener {

  public final LogOffBaseActivity base;

  public LogOffInjector(final LogOffBaseActivity base) {
    this.base = base;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The injected flag makes injection run once even if the context becomes ready again.
    if (!base.injected) {
      base.injected = true;
      // The generated component must implement LogOffInjectable or this cast throws.
      LogOffInjectable injectable = (LogOffInjectable) base.generatedComponent();
      // Fails fast when the base is not the log-off activity
      LogOffActiveAlarmListActivity activity = (LogOffActiveAlarmListActivity) base;
      injectable.inject();
    }
  }
}
