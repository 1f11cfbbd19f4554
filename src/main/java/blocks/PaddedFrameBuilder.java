package blocks;

import androidx.activity.q_2;

import app.bytes.ByteString;
import app.media.ItemFactory;
import app.protocol.KeyBundle;

import framing.BlockConfig;

import session.SessionSettings;

import util.Checks;

public final class PaddedFrameBuilder {
    public final BlockConfig blockConfig;
    public final ItemFactory paddingCodec;

    public PaddedFrameBuilder(SessionSettings sessionSettings, BlockConfig config) {
        int i = config.blockSize;
        // Block sizes outside 4..64 are rejected at construction.
        if (i < 4 || i > 64) {
            throw new IllegalArgumentException(q_2.a("unsupported block size: ", i));
        }
        this.blockConfig = config;
        this.paddingCodec = sessionSettings;
    }

    public final KeyBundle buildFrame(ByteString byteString) {
        Checks.checkNotNull(byteString);
        ByteString byteString2 = ByteString.EMPTY;
        // The middle part is blockSize - 4 bytes from paddingCodec, e.g. 12 bytes for blockSize
        // 16. For blockSize 4 it stays EMPTY.
        int i2 = this.blockConfig.blockSize - 4;
        if (i2 > 0) {
            byteString2 = this.paddingCodec.create(i2);
        }
        BlockConfig config = this.blockConfig;
        // Trailing padding that fills the data up to a whole number of blocks.
        ByteString trailing;
        int length = byteString.length;
        if (length != 0) {
            int i3 = config.blockSize;
            // With blockSize 16 and length 20, the pad is 16 - 4 = 12 bytes. Length 32 gives 16,
            // meaning already aligned, so no pad. Empty input gets no pad.
            int i = i3 - length % i3;
            if (i != i3) {
                trailing = ((ItemFactory) config.filler).create(i);
            } else {
                trailing = ByteString.EMPTY;
            }
        } else {
            trailing = ByteString.EMPTY;
        }
        return new KeyBundle(byteString, byteString2, trailing);
    }
}
