package base;

/**
 * Common base of the small value and settings objects; each passes the kind it belongs to (4 for
 * a value object).
 */
public abstract class BaseChecksum {
    public final int kind;

    public BaseChecksum(int kind) {
        this.kind = kind;
    }
}
