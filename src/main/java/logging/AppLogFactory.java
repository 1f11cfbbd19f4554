package logging;

/**
 * Makes the log of a class.
 */
public final class AppLogFactory {

    private AppLogFactory() {
    }

    public static AppLog getLog(Class<?> type) {
        return new AppLog(type.getSimpleName());
    }
}
