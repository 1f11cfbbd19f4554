package state.names;

/**
 * Names of the frame reader's states (1 to 5), for messages.
 */
public final class StateNames {
    private static final String[] NAMES = {"IDLE", "IN_FRAME", "ESCAPE", "SKIPPING", "COMPLETE"};

    private StateNames() {
    }

    public static String nameOf(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : String.valueOf(state);
    }
}
