/*
 * Concrete byte string that is built from hex text or from a raw array and printed as hex. It
 * orders values first by length and then byte by byte as unsigned values.
 */
package app.bytes;

import encoding.HexCodec;

public final class ByteString extends AbstractByteString implements Comparable<ByteString> {

    public static final ByteString EMPTY_INSTANCE = new ByteString(EMPTY);

    public static ByteString fromHex(final String s) {
        ByteString bs;
        // Empty text returns the shared empty instance. Otherwise half the character count is
        // passed to HexCodec.decode, so "0a1b" gives 2.
        if (s.length() == 0) {
            bs = ByteString.EMPTY_INSTANCE;
        } else {
            bs = new ByteString(HexCodec.decode(s, s.length() / 2));
        }
        return bs;
    }

    public ByteString(final byte[] bytes) {
        super(bytes);
    }

    public static ByteString fromBytes(final byte[] bytes) {
        ByteString bs;
        // Both null and empty arrays map to EMPTY_INSTANCE, so fromBytes never returns null.
        if (bytes == null || bytes.length == 0) {
            bs = EMPTY_INSTANCE;
        } else {
            bs = new ByteString(bytes);
        }
        return bs;
    }

    @Override
    public final String toHexString() {
        return HexCodec.encode(this.bytes);
    }

    @Override
    public final int compareTo(final ByteString that) {
        int comp;
        // A shorter string sorts first whatever its contents. Equal lengths compare unsigned
        // bytes, so 0x80 (128) ranks above 0x7f, where a signed comparison would put it below.
        if (that == null) {
            comp = 1;
        } else if(this.bytes.length > that.bytes.length) {
            comp = 1;
        } else if (that.bytes.length > this.bytes.length) {
            comp = -1;
        } else {
            comp = 0;
            int i = 0;
            // If every byte matches, the loop ends with comp still 0.
            while (i < this.length) {
                final int b1 = this.bytes[i] & 0xff;
                final int b2 = that.bytes[i] & 0xff;
                if (b1 > b2) {
                    comp = 1;
                    break;
                }
                if (b2 > b1) {
                    comp = -1;
                    break;
                }
                i++;
            }
        }
        return comp;
    }

}
