/*
 * InjectingActivity registers this listener in its constructor, so the activity's members are
 * injected once its context is available.
 */
package app.fenrotor;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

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
            // The flag is set before injecting, so a later callback skips injection; the cast
            // throws ClassCastException if the component lacks LogOnInjectable.
            host.injected = true;
            LogOnInjectable injector = (LogOnInjectable) host.generatedComponent();
            injector.injectLogOnActiveAlarmList();
        }
    }
}
