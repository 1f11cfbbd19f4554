/*
 * Gives RedirectUriReceiverActivity's ViewModelLazy the activity's default creation extras, which
 * the factory receives when it builds RedirectUriReceiverViewModel.
 */
package com.calnolix.networkrail.ui.redirect_uri_receiver;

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
        // Returned as is, with no null check, unlike the store and factory suppliers.
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
