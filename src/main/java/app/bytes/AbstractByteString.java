/*
 * Holds a byte array and makes equality, hashing and text output depend on its contents.
 * Subclasses supply only the hex text that toString embeds. Two instances are equal only when they
 * are of exactly the same class and hold equal bytes.
 */
package app.bytes;

import util.Checks;

import java.util.Arrays;

public abstract class AbstractByteString implements ByteData {

    public static final byte[] EMPTY = new byte[0];

    public final byte[] bytes;

    public final int length;

    /**
     * length is read once here, so it always matches bytes.length. The caller's array is stored as
     * is rather than copied, so later changes by the caller show through; copyBytes returns a
     * clone instead.
     */
    public AbstractByteString(final byte[] bytes) {
        Checks.checkNotNull(bytes);
        this.bytes = bytes;
        this.length = this.bytes.length;
    }

    public abstract String toHexString();

    public final byte[] copyBytes() {
        return this.bytes.clone();
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requiring the exact class means a ByteString never equals another subclass instance that
        // holds the same bytes.
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }
        final AbstractByteString that = (AbstractByteString)o;
        return Arrays.equals(this.bytes, that.bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        final String hexArray = this.toHexString();
        return this.getClass().getSimpleName() + '[' + "l=" + this.length + ',' + "arr=" + hexArray + ']';
    }

}
