package app.login;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.calnolix.networkrail.R;

/**
 * The browser warm-up task that AppAuthManager.prepareAuthRequest queues (kind 1, the only one):
 * builds the Custom Tab intent for the prepared request, then releases initLatch, on which the
 * Login button's LaunchTask waits.
 */
public final class CustomTabsIntentTask implements Runnable {
    public final int kind;
    public final AppAuthManager manager;

    public CustomTabsIntentTask(int kind, AppAuthManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        CustomTabsIntent.Builder builder =
                manager.authService.createCustomTabsIntentBuilder(manager.authRequest.get().toUri());
        builder.setToolbarColor(-16777216 | ContextCompat.getColor(manager.context, R.color.colorPrimary));
        manager.customTabsIntent.set(builder.build());
        manager.initLatch.countDown();
    }
}
