/*
 * Frame codec whose constructor fixes version 1 and type 33.
 */
package protocol;

import frame.codec.FrameCodec;

public final class Type33Spec extends FrameCodec {
    public Type33Spec() {
        this.version = 1;
        this.type = 33;
    }
}
