package location;

/**
 * The module of the app's component (app/di/AppComponent) whose providers give the location and
 * Bluetooth managers and the permission checker built on them.
 */
public final class LocationModule {
}
