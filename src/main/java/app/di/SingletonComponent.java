package app.di;

/**
 * Its activityComponentBuilder() hands out builders that carry this same instance, and
 * getActivityRetainedLifecycle() always reads through the wrapped provider.
 */
public final class SingletonComponent extends ActivityRetainedComponent {
    public final AppComponent parent;

    public final SingletonComponent self;

    public javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> retainedProvider;

    public SingletonComponent(final AppComponent parent) {
        this.self = this;
        this.parent = parent;
        // getActivityRetainedLifecycle() always reads through this wrapper and never through the raw
        // Provider.
        this.retainedProvider = dagger.internal.DoubleCheck.provider(new Provider<>());
    }

    @Override
    public ActivityRetainedBuilder activityComponentBuilder() {
        return new ActivityRetainedBuilder(this.parent, this.self);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return this.retainedProvider.get();
    }

    public static final class Provider<T>
            implements javax.inject.Provider<T> {
        @Override
        public T get() {
            // An unchecked cast. If T is not a supertype of RetainedLifecycleImpl, the
            // ClassCastException appears at the caller's use.
            return (T) new dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl();
        }
    }
}
