package ui.hilt;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.l0_2;

import binding.ViewBinding;

import inject.ComponentManager;
import inject.factory.HiltFactories;

import app.base.BaseBindingActivity;

public abstract class InjectableActivity<VM extends i0_2, VB extends ViewBinding> extends BaseBindingActivity<VM, VB> implements ComponentManager {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();
    /**
     * Written by the on-create listener so injection runs once per instance.
     */
    public boolean injected = false;

    public InjectableActivity() {
        // Registered in the constructor so injection runs when the context first becomes
        // available.
        addOnContextAvailableListener(new InjectOnCreateListener(this));
    }

    @Override
    public final Object getComponent() {
        // Double-checked locking. The volatile field makes a fully built manager visible to other
        // threads.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return this.componentManager.a();
    }

    @Override
    public final l0_2.b_2 viewModelFactory() {
        return HiltFactories.activityFactory(this, super.viewModelFactory());
    }
}
