/*
 * Immutable message that pairs an integer tag with a payload. Both go through Checks before the
 * fields are set, so a failed check leaves no object.
 */
package messages;

import app.bytes.ByteString;

import base.BaseObject;

import util.Checks;

public final class TaggedPayloadMessage extends BaseObject {
    public final int tag;
    public final ByteString payload;

    public TaggedPayloadMessage(int tag, ByteString payload) {
        super(4);
        Checks.checkValue(tag);
        Checks.checkNotNull(payload);
        this.tag = tag;
        this.payload = payload;
    }
}
