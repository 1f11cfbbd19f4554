package messages;

import base.BaseObject;

import startup.Bootstrap;

public final class TextStyleMessage extends BaseObject {
    public final int bottom;
    public final int flags;
    public final int left;
    public final int right;
    public final int top;

    /**
     * Arguments map in order to left, top, right, bottom, flags.
     */
    public TextStyleMessage(int i, int i2, int i3, int i4, int i5) {
        super(4);
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
        this.flags = i5;
    }

    static {
        // Runs once, when the class is first initialized.
        Bootstrap.init(6154);
    }
}
