package app.di;

/**
 * Stores the two components and declares no methods of its own.
 */
public final class ViewModelFactoryHelper implements fd.a_2 {
    public final AppComponent parent;

    public final SingletonComponent singleton;

    public ViewModelFactoryHelper(final AppComponent parent1, final SingletonComponent singleton2) {
        this.parent = parent1;
        this.singleton = singleton2;
    }
}
