package app.fenrotor;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseBindingActivity;

import binding.LayoutBinding;

import components.ComponentSource;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import factories.ActivityFactories;

public abstract class InjectingActivity<VM extends ViewModel, VB extends LayoutBinding> extends BaseBindingActivity<VM, VB> implements ComponentSource {

    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object component() {
        // Lazily creates the component manager with double-checked locking.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public InjectingActivity() {
        y(new HostInjector(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ActivityFactories.wrap(this, super.getDefaultViewModelProviderFactory());
    }
}
