/*
 * Base activity that lazily builds its Hilt component manager and injects once a context is
 * available. The constructor registers HiltInjectCallback, which calls generatedComponent to reach
 * the component. The default view model factory is wrapped by Hilt's activity factory, so view
 * models come from the injection graph.
 */
package app.alarmcheck;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import app.base.BaseBindingActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InjectableActivity<VM extends ViewModel, VB extends androidx.viewbinding.ViewBinding> extends BaseBindingActivity<VM, VB> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * volatile is needed for the double-checked creation in generatedComponent(), so no thread sees a partly built
     * manager.
     */
    public volatile ActivityComponentManager componentManager;
    /**
     * Dedicated monitor for the creation block, so creation does not synchronize on the activity
     * itself.
     */
    public final Object lock = new Object();
    /**
     * Written and read only by HiltInjectCallback, which uses it to inject once.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked lazy creation of the component manager
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        // Delegates to the manager on every call, and any caching of the component is left to
        // ActivityComponentManager.
        return componentManager.generatedComponent();
    }

    public InjectableActivity() {
        // Registered in the constructor, so the listener is in place before the first context
        // becomes available.
        addOnContextAvailableListener(new HiltInjectCallback(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the fallback for view models that Hilt does not
        // provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
