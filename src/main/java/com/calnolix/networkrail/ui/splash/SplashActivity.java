/*
 * Inflates the splash layout into a frame binding and, as soon as it is created, launches the
 * login screen; the after-bind hook is left empty.
 */
package com.calnolix.networkrail.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.login.LoginActivity;

import ui.hilt.InjectableActivity;

import ui.FrameBinding;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Reflection;

public final class SplashActivity extends InjectableActivity {

    public SplashActivity() {
        Reflection.getOrCreateKotlinClass(SplashViewModel.class);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // Inflating with a null parent and no attachment gives a detached view; its root must be a
        // FrameLayout or the cast below throws.
        View view = getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new FrameBinding((FrameLayout) view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation from saved state, so login is launched each
        // time.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public final void afterBind() {

    }
}
