package util;

/**
 * The app component's service module (AppComponent's serviceModule): the graph reads nothing from it.
 */
public final class ServiceModule {
}
