package app.di;

/**
 * Carries the app and singleton components as references; it creates nothing itself.
 */
public final class ActivityRetainedBuilder {
    public final AppComponent parent;

    public final SingletonComponent singleton;

    public ActivityRetainedBuilder(final AppComponent parent1,
            final SingletonComponent singleton2) {
        this.parent = parent1;
        this.singleton = singleton2;
    }
}
