package hash;

/**
 * Base of the checksums: each computes its value over one or more byte arrays in turn.
 */
public abstract class BaseChecksum {
    /**
     * The kind of object, as the subclasses pass it (3 for a checksum).
     */
    public final int kind;

    public BaseChecksum(int kind) {
        this.kind = kind;
    }

    public abstract byte[] compute(byte[][] data);
}
