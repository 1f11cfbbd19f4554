/*
 * Base for Hilt-injected binding activities. The constructor registers a LogOffInjector, which
 * runs once a context is available and injects through this activity's component. The component
 * manager is created lazily under a lock on first request. View models come from Hilt's activity
 * factory, which wraps the superclass's default factory.
 */
package app.logoff;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.base.BaseBindingActivity;

public abstract class LogOffBaseActivity<VM extends ViewModel, VB extends ViewBinding>
    extends BaseBindingActivity<VM, VB> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;
  public final Object lock = new Object();
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // Double-checked creation: because the field is volatile, a thread that skips the lock still
    // sees a fully built manager.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public LogOffBaseActivity() {
    addOnContextAvailableListener(new LogOffInjector(this));
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
