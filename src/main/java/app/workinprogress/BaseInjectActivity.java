/*
 * Binding activity base that wires in Hilt injection. The constructor registers a
 * context-available listener that injects once. generatedComponent lazily creates one
 * ActivityComponentManager per activity and returns its component. The default ViewModel factory
 * is wrapped by Hilt's activity factory around the inherited one.
 */
package app.workinprogress;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseBindingActivity;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseInjectActivity<VM extends ViewModel, VB extends ViewBinding> extends BaseBindingActivity<VM, VB>
        implements GeneratedComponentManager<Object> {

    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * WipInjectionCallback reads and sets this, so injection runs at most once per activity.
     */
    public boolean injected = false;

    public BaseInjectActivity() {
        addOnContextAvailableListener(new WipInjectionCallback(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile read skips the lock once the manager exists, and
        // the second check under the lock stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
