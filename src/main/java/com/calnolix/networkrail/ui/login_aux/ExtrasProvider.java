/*
 * Gives ZalmeRioActivity's ViewModelLazy the activity's default creation extras, which the factory
 * receives when it builds the view model.
 */
package com.calnolix.networkrail.ui.login_aux;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final ComponentActivity activity;

    public ExtrasProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        // Unlike the store and factory suppliers, this returns the extras without a null check.
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
