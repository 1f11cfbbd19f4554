/*
 * Holds DEFAULT_CODE, a ProtocolValue of 8, built in a static block that also range-checks other
 * small values against 1 to 65534. A failing check would stop class initialization.
 */
package app.protocol;

import util.Checks;

public final class ProtocolConstants {

    public static final ProtocolValue DEFAULT_CODE;

    static {
        Checks.checkRange(1, 1, 65534);
        Checks.checkRange(2, 1, 65534);
        Checks.checkRange(3, 1, 65534);
        Checks.checkRange(4, 1, 65534);
        Checks.checkRange(6, 1, 65534);
        Checks.checkRange(7, 1, 65534);
        DEFAULT_CODE = new ProtocolValue(8);
        Checks.checkRange(9, 1, 65534);
        Checks.checkRange(10, 1, 65534);
    }

}
