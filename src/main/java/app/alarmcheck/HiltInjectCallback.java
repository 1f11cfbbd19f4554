package app.alarmcheck;

import callback.ActivityCallback;

/**
 * Registered by the InjectableActivity constructor. The flag is set before the callback runs, so a
 * re-entrant call cannot inject twice.
 */
public final class HiltInjectCallback implements ActivityCallback {
    public final InjectableActivity<?, ?> owner;

    @Override
    public final void onActivityReady() {
        InjectableActivity<?, ?> owner = this.owner;
        // Inject only once
        if (!owner.injected) {
            owner.injected = true;
            InjectionCallback callback = (InjectionCallback) owner.a();
            callback.onComponentReady();
        }
    }

    public HiltInjectCallback(InjectableActivity<?, ?> owner) {
        this.owner = owner;
    }
}
