package logging;

/**
 * The SOAP client's debug log.
 */
public final class DebugLog {
    private static final DebugLog INSTANCE = new DebugLog();

    private DebugLog() {
    }

    public static DebugLog getInstance() {
        return INSTANCE;
    }
}
