package app.di;

import android.app.Application;

import com.calnolix.networkrail.app.MainApplication;

/**
 * The component manager is created with the application, so a() can be called before onCreate().
 */
public abstract class BaseApplication extends Application implements jd.b_2 {
    public final dagger.hilt.android.internal.managers.d componentManager =
            new dagger.hilt.android.internal.managers.d(new dagger.hilt.android.internal.managers.e_2() {});

    public boolean injected = false;

    @Override
    public final Object a() {
        return componentManager.a();
    }

@Override
public void onCreate() {
    // The flag makes a repeated onCreate() inject only once.
    if(!injected) {
        injected=true;
        // Both casts throw ClassCastException if the component lacks ApplicationInjector or if
        // this is not a MainApplication.
        ApplicationInjector injector = (ApplicationInjector) a();
        injector.injectApplication((MainApplication) this);
    }
    // Injection runs before super.onCreate(), so injected fields are already set when it runs.
    super.onCreate();
}
}
