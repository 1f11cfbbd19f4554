/*
 * Performs one-time dependency injection for an InjectableActivity once its context becomes
 * available. It sets the activity's injected flag, then calls onInjected on the activity's
 * generated component.
 */
package ui.hilt;

import com.calnolix.networkrail.ui.splash.SplashActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

public final class InjectOnCreateListener implements OnContextAvailableListener {
    public final InjectableActivity activity;

    public InjectOnCreateListener(InjectableActivity injectableActivity) {
        this.activity = injectableActivity;
    }

    // Injects the activity once, the first time the callback fires.
    @Override
    public final void onContextAvailable(Context context) {
        if (activity.injected) {
            return;
        }
        // The flag is set before injecting, so a repeated callback returns early.
        activity.injected = true;
        InjectionListener injectionListener = (InjectionListener) activity.generatedComponent();
        // This cast requires the activity to be a SplashActivity and throws otherwise.
        SplashActivity splashActivity = (SplashActivity) activity;
        injectionListener.onInjected();
    }
}
