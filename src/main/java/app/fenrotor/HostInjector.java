package app.fenrotor;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;

public final class HostInjector implements OnContextAvailableListener {

    public final InjectingActivity host;

    public HostInjector(InjectingActivity host) {
        this.host = host;
    }

    @Override
    public final void onContextAvailable(Context context) {
        InjectingActivity host = this.host;
        // Injects the host activity only once.
        if (!host.injected) {
            host.injected = true;
            ActivityComponent injector = (ActivityComponent) host.generatedComponent();
            LogOnActiveAlarmListActivity activity = (LogOnActiveAlarmListActivity) host;
            injector.injectLogOnActiveAlarmList();
        }
    }
}
