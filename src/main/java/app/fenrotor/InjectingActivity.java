/*
 * Abstract base for binding activities that need Hilt injection. The constructor registers a
 * HostInjector, which injects through the component once the context arrives. That component comes
 * from an ActivityComponentManager built on first request.
 */
package app.fenrotor;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseBindingActivity;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InjectingActivity<VM extends ViewModel, VB extends ViewBinding> extends BaseBindingActivity<VM, VB> implements GeneratedComponentManager<Object> {

    /**
     * volatile so that a thread which sees a non-null manager outside the lock also sees it fully
     * constructed.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Read and set only by HostInjector, which sets it to true before injecting.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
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
        addOnContextAvailableListener(new HostInjector(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's activity factory so view models can receive
        // injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
