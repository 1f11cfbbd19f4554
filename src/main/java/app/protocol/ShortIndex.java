/*
 * Unsigned 16-bit index from 0 to 0xffff, range-checked on construction. MIN_VALUE is 0 and
 * MAX_VALUE is 0xffff, and indexes are ordered by numeric value.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class ShortIndex extends BaseObject implements Comparable {

    public static final ShortIndex MIN_VALUE;
    public static final ShortIndex MAX_VALUE;

    static {
        final int maxValue = 0xffff;
        new ShortIndex(maxValue);
        MIN_VALUE = new ShortIndex(0);
        MAX_VALUE = new ShortIndex(maxValue);
    }

    public final int value;

    public ShortIndex(final int value) {
        super(4);
        Checks.checkRange(value, 0, 0xffff);
        this.value = value;
    }

    @Override
    public final int compareTo(final Object o) {
        // An argument that is not a ShortIndex fails the cast. A null argument counts as smaller
        // and gives 1, and 5 against MAX_VALUE gives -1.
        ShortIndex that = (ShortIndex)o;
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
