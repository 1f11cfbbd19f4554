package app.fenrotor;

import hooks.ActivityCallback;

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;

public final class HostInjector implements ActivityCallback {

    public final InjectingActivity host;

    public HostInjector(InjectingActivity host) {
        this.host = host;
    }

    @Override
    public final void inject() {
        InjectingActivity host = this.host;
        // Injects the host activity only once.
        if (!host.injected) {
            host.injected = true;
            ActivityInjector injector = (ActivityInjector) host.component();
            LogOnActiveAlarmListActivity activity = (LogOnActiveAlarmListActivity) host;
            injector.inject();
        }
    }
}
