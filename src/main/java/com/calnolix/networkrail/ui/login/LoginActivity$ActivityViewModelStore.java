package com.calnolix.networkrail.ui.login;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the activity's ViewModelStore, so LoginViewModel is scoped to this activity and kept
 * across configuration changes.
 */
public final class LoginActivity$ActivityViewModelStore extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public LoginActivity$ActivityViewModelStore(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        ViewModelStore store = activity.getViewModelStore();
        return store;
    }
}
