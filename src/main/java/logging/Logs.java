package logging;

/**
 * Makes a log by name.
 */
public final class Logs {

    private Logs() {
    }

    public static AppLog forName(String name) {
        return new AppLog(name.substring(name.lastIndexOf('.') + 1));
    }
}
