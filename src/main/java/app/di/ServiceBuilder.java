package app.di;

/**
 * Holds only the app component; no services are built here.
 */
public final class ServiceBuilder {
    public final AppComponent parent;

    public ServiceBuilder(final AppComponent parent1) {
        this.parent = parent1;
    }
}
