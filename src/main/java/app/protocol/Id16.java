/*
 * Unsigned 16-bit identifier from 0 to 0xffff, range-checked on construction. It has shared ZERO
 * and ONE instances and is ordered by numeric value.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class Id16 extends BaseObject implements Comparable {

    public static final Id16 ZERO = new Id16(0);
    public static final Id16 ONE;

    static {
        final int maxValue = 0xffff;
        new Id16(maxValue);
        ONE = new Id16(1);
        new Id16(maxValue);
    }

    public final int value;

    public Id16(final int value) {
        super(4);
        Checks.checkRange(value, 0, 0xffff);
        this.value = value;
    }

    @Override
    public final int compareTo(final Object o) {
        // An argument that is not an Id16 fails the cast with ClassCastException. A null argument
        // counts as smaller and gives 1, and 3 against 7 gives -1.
        Id16 that = (Id16)o;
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
