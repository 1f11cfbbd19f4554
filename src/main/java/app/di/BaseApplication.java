/*
 * Application base class that owns the Hilt component manager and injects itself once before the
 * framework's onCreate work runs. The manager's supplier builds an AppComponent from the context,
 * service, location and encoding modules. onCreate casts that component to ApplicationInjector and
 * passes this object in as a MainApplication.
 */
package app.di;

import android.app.Application;

import com.calnolix.networkrail.app.MainApplication;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import encoding.EncodingConfig;
import location.LocationModule;
import util.ServiceModule;

/**
 * The component manager is created with the application, so generatedComponent() can be called
 * before onCreate(). Its supplier builds the app's component with its modules.
 */
public abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
            new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
                @Override
                public Object get() {
                    return new AppComponent(new ApplicationContextModule(BaseApplication.this), new ServiceModule(),
                            new LocationModule(), new EncodingConfig());
                }
            });

    /**
     * Set before injecting, so a repeated onCreate call skips injection.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

@Override
public void onCreate() {
    if(!injected) {
        injected=true;
        // The cast requires the generated component to implement ApplicationInjector, and the next
        // call requires this object to be a MainApplication; otherwise a ClassCastException is
        // thrown.
        ApplicationInjector injector = (ApplicationInjector) generatedComponent();
        injector.injectApplication((MainApplication) this);
    }
    // Runs after injection, so injected members are already set when the superclass onCreate runs.
    super.onCreate();
}
}
