package androidx.appcompat.widget;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.login.AppAuthManager;

import com.calnolix.networkrail.R;

/**
 * The browser warm-up task that AppAuthManager.prepareAuthRequest queues (kind 1, the only one):
 * builds the Custom Tab intent for the prepared request, then releases initLatch, on which the
 * Login button's LaunchTask waits.
 */
public final class s1_2 implements Runnable {
    public final int kind;
    public final Object owner;

    public s1_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppAuthManager manager = (AppAuthManager) owner;
        CustomTabsIntent.Builder builder =
                manager.authService.createCustomTabsIntentBuilder(manager.authRequest.get().toUri());
        builder.setToolbarColor(-16777216 | ContextCompat.getColor(manager.context, R.color.colorPrimary));
        manager.customTabsIntentBuilder.set(builder.build());
        manager.initLatch.countDown();
    }
}
