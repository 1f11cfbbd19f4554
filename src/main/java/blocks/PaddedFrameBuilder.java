/*
 * Builds a KeyBundle of three parts: the data unchanged, a middle value from paddingCodec whose
 * length is four less than the block size, and trailing filler from the config that pads the data
 * length up to the next multiple of the block size. The constructor checks the block size once, so
 * buildFrame can rely on it lying between 4 and 64.
 */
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

    /**
     * Rejects block sizes below 4 or above 64 before any field is stored. The session settings
     * become the codec that produces the middle part.
     */
    public PaddedFrameBuilder(SessionSettings sessionSettings, BlockConfig config) {
        int blockSize = config.blockSize;
        if (blockSize < 4 || blockSize > 64) {
            throw new IllegalArgumentException(q_2.a("unsupported block size: ", blockSize));
        }
        this.blockConfig = config;
        this.paddingCodec = sessionSettings;
    }

    public final KeyBundle buildFrame(ByteString data) {
        Checks.checkNotNull(data);
        ByteString middle = ByteString.EMPTY;
        // At the minimum block size of 4 this length is 0, so middle stays EMPTY and the codec is
        // not called.
        int middleLength = this.blockConfig.blockSize - 4;
        if (middleLength > 0) {
            middle = this.paddingCodec.create(middleLength);
        }
        BlockConfig config = this.blockConfig;
        // Trailing padding that fills the data up to a whole number of blocks.
        ByteString trailing;
        int length = data.length;
        if (length != 0) {
            int blockSize = config.blockSize;
            // Example with block size 16: a data length of 20 gives 16 - 4 = 12 filler, for 32 in
            // all. A length of 32 gives 16, which equals the block size, so no filler is added.
            int padLength = blockSize - length % blockSize;
            if (padLength != blockSize) {
                trailing = ((ItemFactory) config.filler).create(padLength);
            } else {
                trailing = ByteString.EMPTY;
            }
        } else {
            trailing = ByteString.EMPTY;
        }
        return new KeyBundle(data, middle, trailing);
    }
}
