/*
 * Immutable value that holds left, top, right and bottom ints plus a flags int, stored without
 * checks.
 */
package messages;

import base.BaseObject;

import startup.Bootstrap;

public final class TextStyleMessage extends BaseObject {
    public final int bottom;
    public final int flags;
    public final int left;
    public final int right;
    public final int top;

    public TextStyleMessage(int left, int top, int right, int bottom, int flags) {
        super(4);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.flags = flags;
    }

    static {
        // Runs once, when the class is first initialized, before the first instance is built.
        Bootstrap.init(6154);
    }
}
