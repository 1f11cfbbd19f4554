/*
 * Supplies the activity's default view model creation extras to the lazy view model in
 * AlarmCheckActivity. The activity is read only when invoke runs, not at construction.
 */
package com.calnolix.networkrail.ui.alarm_check;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<Object> implements Function0<Object> {
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
