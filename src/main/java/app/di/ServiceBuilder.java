package app.di;

/**
 * Holds only the app component and builds the activity-retained component from it; no services are
 * built here.
 */
public final class ServiceBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final AppComponent parent;

    public ServiceBuilder(final AppComponent parent) {
        this.parent = parent;
    }

    @Override
    public SingletonComponent build() {
        return new SingletonComponent(this.parent);
    }
}
