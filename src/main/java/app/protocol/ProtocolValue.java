/*
 * Protocol value limited to 1 through 65534 at construction, printed with both its decimal and hex
 * forms.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

import encoding.HexCodec;

public final class ProtocolValue extends BaseObject {

    public final int value;

    public ProtocolValue(final int value) {
        super(4);
        Checks.checkRange(value, 1, 65534);
        this.value = value;
    }

    @Override
    public final String toString() {
        // If hex encoding throws a runtime exception, the base object's text is returned instead,
        // so toString itself does not throw from that step.
        try {
            return "[class=" + ProtocolValue.class.getSimpleName() + ",value=" + this.value + '(' + HexCodec.encodeValue(this.value) + ')' + ']';
        } catch (RuntimeException e) {
            return super.toString();
        }
    }

}
