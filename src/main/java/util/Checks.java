/*
 * Named preconditions that funnel into two primitives: checkNotNull for references and checkRange
 * for ints. The size, capacity, offset, unsigned-byte, unsigned-short and tag checks only fix the
 * bounds passed on, and checkNotEmpty runs the null test before its own.
 */
package util;

/**
 * Argument checks shared by the device layer. Each throws IllegalArgumentException (or
 * NullPointerException for a null) and otherwise returns its argument.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("value must not be null");
        }
        return value;
    }

    /**
     * Both bounds are inclusive: with min 0 and max 255, 255 passes and 256 throws; a min above
     * max rejects every value.
     */
    public static int checkRange(int value, int min, int max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException("value " + value + " not in range [" + min + ", " + max + "]");
        }
        return value;
    }

    public static int checkNonNegative(int value) {
        return checkRange(value, 0, Integer.MAX_VALUE);
    }

    public static int checkPositive(int value) {
        return checkRange(value, 1, Integer.MAX_VALUE);
    }

    /**
     * checkSize and checkOffset accept 0, while checkCapacity needs at least 1.
     */
    public static int checkSize(int value) {
        return checkNonNegative(value);
    }

    public static int checkCapacity(int value) {
        return checkPositive(value);
    }

    public static int checkOffset(int value) {
        return checkNonNegative(value);
    }

    public static int checkUint8(int value) {
        return checkRange(value, 0, 0xFF);
    }

    public static int checkUint16(int value) {
        return checkRange(value, 0, 0xFFFF);
    }

    /**
     * A tag or code, 0 to 255.
     */
    public static int checkValue(int value) {
        return checkUint8(value);
    }

    public static String checkNotEmpty(String value) {
        if (checkNotNull(value).isEmpty()) {
            throw new IllegalArgumentException("value must not be empty");
        }
        return value;
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal, a null and a non-null are not, and otherwise a.equals(b) decides.
        return a == null ? b == null : a.equals(b);
    }
}
