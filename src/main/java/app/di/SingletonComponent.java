package app.di;

/**
 * Its a() hands out builders that carry this same instance, and b() always reads through the
 * wrapped provider.
 */
public final class SingletonComponent extends ActivityRetainedComponent {
    public final AppComponent parent;

    public final SingletonComponent self;

    public md.a_2<dd.a_2> retainedProvider;

    public SingletonComponent(final AppComponent parent1) {
        this.self = this;
        this.parent = parent1;
        // b() always reads through this wrapper and never through the raw Provider.
        this.retainedProvider = kd.a_2.a(new Provider<>());
    }

    @Override
    public ActivityRetainedBuilder a() {
        return new ActivityRetainedBuilder(this.parent, this.self);
    }

    @Override
    public dd.a_2 b() {
        return this.retainedProvider.get();
    }

    public static final class Provider<T>
            implements md.a_2<T> {
        @Override
        public T get() {
            // An unchecked cast. If T is not a supertype of gd.e_2, the ClassCastException appears
            // at the caller's use.
            return (T) new gd.e_2();
        }
    }
}
