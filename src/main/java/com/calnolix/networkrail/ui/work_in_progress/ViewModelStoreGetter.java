/*
 * Lets the work-in-progress screen's lazy view-model holder fetch the activity's view-model store
 * when it first needs it, through a no-argument Kotlin function that throws if the store is null.
 */
package com.calnolix.networkrail.ui.work_in_progress;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreGetter extends Lambda implements Function0 {
    
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        ViewModelStore store = activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "viewModelStore");
        return store;
    }

    public ViewModelStoreGetter(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
