package state.util;

/**
 * Helpers over the 1-based state numbers of the frame reader and the advert kinds.
 */
public final class StateUtil {

    private StateUtil() {
    }

    /**
     * State 1 is ordinal 0, state 5 is ordinal 4.
     */
    public static int ordinal(int state) {
        return state - 1;
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }

    /**
     * Advert kind 1 is index 0, kind 3 is index 2.
     */
    public static int mapState(int kind) {
        return kind - 1;
    }
}
