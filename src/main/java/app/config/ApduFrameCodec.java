/*
 * Frame codec preset to version 3 and type 0x20 for every instance.
 */
package app.config;

import frame.codec.FrameCodec;

public final class ApduFrameCodec extends FrameCodec {

    public ApduFrameCodec() {
        this.version = 3;
        this.type = 0x20;
    }

}
