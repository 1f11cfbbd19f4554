package hash;

/**
 * Base of the checksums (kind 3): each computes its value over one or more byte arrays in turn.
 */
public abstract class BaseChecksum extends base.BaseObject {

    public BaseChecksum(int kind) {
        super(kind);
    }

    public abstract byte[] compute(byte[][] data);
}
