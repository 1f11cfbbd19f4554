/*
 * Overflow error whose message is always "TA number overflow", via TaOverflowException(int).
 */
package app.session.errors;

public final class OverflowException extends TaOverflowException {
    public OverflowException() {
        super(0);
    }
}
