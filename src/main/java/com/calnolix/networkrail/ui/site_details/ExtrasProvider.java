/*
 * Supplies the activity's default CreationExtras as a no-argument function, which
 * SiteDetailActivity's ViewModelLazy reads when it first builds the view model.
 */
package com.calnolix.networkrail.ui.site_details;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public ExtrasProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
