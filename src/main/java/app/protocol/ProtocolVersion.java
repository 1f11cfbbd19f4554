/*
 * Protocol version number from 1 to 7. DEFAULT is 2, and versions are ordered by number.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class ProtocolVersion extends BaseObject implements Comparable {

    public static final ProtocolVersion DEFAULT;

    static {
        new ProtocolVersion(1);
        DEFAULT = new ProtocolVersion(2);
    }

    public final int value;

    public ProtocolVersion(final int value) {
        super(4);
        Checks.checkRange(value, 1, 7);
        this.value = value;
    }

    @Override
    public final int compareTo(final Object o) {
        // An argument that is not a ProtocolVersion fails the cast. A null argument counts as
        // smaller and gives 1, and version 2 against version 1 also gives 1.
        ProtocolVersion that = (ProtocolVersion)o;
        int comp;
        if (that == null) {
            comp = 1;
        } else if (this.value == that.value) {
            comp = 0;
        } else {
            comp = this.value > that.value ? 1 : -1;
        }
        return comp;
    }

}
