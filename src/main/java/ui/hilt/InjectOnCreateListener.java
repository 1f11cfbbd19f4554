package ui.hilt;

import com.calnolix.networkrail.ui.splash.SplashActivity;

import context.ContextAvailableListener;

public final class InjectOnCreateListener implements ContextAvailableListener {
    public final InjectableActivity activity;

    public InjectOnCreateListener(InjectableActivity injectableActivity) {
        this.activity = injectableActivity;
    }

    // Injects the activity once, the first time the callback fires.
    @Override
    public final void onAvailable() {
        InjectableActivity injectableActivity = this.activity;
        if (injectableActivity.injected) {
            return;
        }
        // The flag is set before injecting, so a failed injection is not retried.
        injectableActivity.injected = true;
        InjectionListener injectionListener = (InjectionListener) injectableActivity.getComponent();
        // This cast throws for any activity other than SplashActivity.
        SplashActivity splashActivity = (SplashActivity) injectableActivity;
        injectionListener.onInjected();
    }
}
