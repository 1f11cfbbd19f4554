/*
 * Builder that Hilt's view-model factory uses to make a ViewModelComponent. savedStateHandle and
 * viewModelLifecycle ignore their arguments and return this, and build() constructs the component
 * from the two stored components.
 */
package app.di;

/**
 * Stores the two components and builds the view-model component from them.
 */
public final class ViewModelFactoryHelper implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    public final AppComponent parent;

    public final SingletonComponent singleton;

    public ViewModelFactoryHelper(final AppComponent parent, final SingletonComponent singleton) {
        this.parent = parent;
        this.singleton = singleton;
    }

    @Override
    public ViewModelFactoryHelper savedStateHandle(final androidx.lifecycle.SavedStateHandle handle) {
        return this;
    }

    @Override
    public ViewModelFactoryHelper viewModelLifecycle(final dagger.hilt.android.ViewModelLifecycle lifecycle) {
        return this;
    }

    @Override
    public ViewModelComponent build() {
        // Each call returns a separate ViewModelComponent with its own provider instances.
        return new ViewModelComponent(this.parent, this.singleton);
    }
}
