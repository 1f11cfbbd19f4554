/*
 * Context-available listener that triggers component injection for its InjectableActivity the
 * first time a context becomes available.
 */
package app.alarmcheck;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

public final class HiltInjectCallback implements OnContextAvailableListener {
    public final InjectableActivity<?, ?> owner;

    @Override
    public final void onContextAvailable(Context context) {
        InjectableActivity<?, ?> owner = this.owner;
        // Inject only once
        if (!owner.injected) {
            // The flag is set before injecting, so a repeat callback skips injection even if
            // onComponentReady throws.
            owner.injected = true;
            InjectionCallback callback = (InjectionCallback) owner.generatedComponent();
            callback.onComponentReady();
        }
    }

    public HiltInjectCallback(InjectableActivity<?, ?> owner) {
        this.owner = owner;
    }
}
