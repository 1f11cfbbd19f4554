/*
 * Base activity that gives subclasses a lazily built dependency component and injection at context
 * availability. Its constructor registers InjectOnCreateListener, which uses the injected flag and
 * generatedComponent. The view model factory is wrapped by Hilt's activity factory so injected
 * view models can be created.
 */
package ui.hilt;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.base.BaseBindingActivity;

public abstract class InjectableActivity<VM extends ViewModel, VB extends ViewBinding> extends BaseBindingActivity<VM, VB> implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that double-checked locking in generatedComponent sees a fully built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set by InjectOnCreateListener so injection runs only once per instance.
     */
    public boolean injected = false;

    public InjectableActivity() {
        // Registered in the constructor, before any context exists, so injection happens when the
        // context first becomes available.
        addOnContextAvailableListener(new InjectOnCreateListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // The second null check under the lock ensures only one manager is ever created, even with
        // concurrent callers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
