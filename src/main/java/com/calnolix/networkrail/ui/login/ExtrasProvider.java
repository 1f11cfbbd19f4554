/*
 * Supplies an activity's default ViewModel creation extras on demand, as a no-argument Kotlin
 * function for a ViewModelLazy.
 */
package com.calnolix.networkrail.ui.login;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public ExtrasProvider(ComponentActivity activity) {
        // Arity 0 matches Function0.
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelCreationExtras();
    }
}
