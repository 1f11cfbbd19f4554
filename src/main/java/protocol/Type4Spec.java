package protocol;

import frame.codec.FrameCodec;

/**
 * Codec for frame type 4, version 1.
 */
public final class Type4Spec extends FrameCodec {
    public Type4Spec() {
        this.version = 1;
        this.type = 4;
    }
}
