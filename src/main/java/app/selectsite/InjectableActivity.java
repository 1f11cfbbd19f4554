/*
 * Base activity that wires in Hilt member injection. The constructor registers an
 * InjectionCallback that injects once, when a context becomes available. The component manager is
 * created lazily under a lock and shared by later calls. View model creation goes through Hilt's
 * activity factory, which wraps the superclass factory.
 */
package app.selectsite;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.base.BaseBindingActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InjectableActivity<VM extends ViewModel, VB extends ViewBinding> extends BaseBindingActivity<VM, VB>
    implements dagger.hilt.internal.GeneratedComponentManager<Object>
{
    /**
     * Volatile, so the double-checked read outside the lock sees a fully built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    /**
     * Lock used only while the component manager is created.
     */
    public final Object componentLock = new Object();

    /**
     * Read and set by InjectionCallback so that injection happens at most once per instance.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent()
    {
        // Double-checked lazy creation of the component manager.
        if (componentManager == null)
        {
            synchronized (componentLock)
            {
                if (componentManager == null)
                {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }

        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        // The superclass factory is handed to Hilt, which uses it for view models it does not
        // build itself.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    //region Constructors

    public InjectableActivity()
    {
        // Registered in the constructor so that it is in place before the activity receives its
        // context.
        addOnContextAvailableListener(new InjectionCallback(this));
    }

    //endregion
}
