package base;

/**
 * Common base of the small value and settings objects; each passes the kind it belongs to (4 for
 * a value object).
 */
public abstract class BaseObject {
    public final int kind;

    public BaseObject(int kind) {
        this.kind = kind;
    }
}
