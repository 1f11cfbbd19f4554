package app.di;

/**
 * Carries the app and singleton components as references and builds the activity component for
 * the activity it is given.
 */
public final class ActivityRetainedBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public final AppComponent parent;

    public final SingletonComponent singleton;

    public ActivityRetainedBuilder(final AppComponent parent,
            final SingletonComponent singleton) {
        this.parent = parent;
        this.singleton = singleton;
    }

    @Override
    public ActivityRetainedBuilder activity(final android.app.Activity activity) {
        return this;
    }

    @Override
    public ActivityComponentBuilder build() {
        return new ActivityComponentBuilder(this.parent, this.singleton);
    }
}
