package common;

import java.util.Objects;

/**
 * Builds hash codes field by field.
 */
public final class HashCodes {

    private HashCodes() {
    }

    public static int combine(int seed, Object value) {
        return 31 * seed + Objects.hashCode(value);
    }
}
