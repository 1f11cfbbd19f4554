/*
 * Supplies the activity's default view-model creation extras on demand, as a no-argument Kotlin
 * function, so a lazy view-model holder reads them only when it builds the view model.
 */
package com.calnolix.networkrail.ui.work_in_progress;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasGetter extends Lambda implements Function0 {
    
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelCreationExtras();
    }

    public CreationExtrasGetter(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
