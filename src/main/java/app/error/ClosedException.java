/*
 * Message-less status exception that StatusException.throwForCode raises for code 7.
 */
package app.error;

public final class ClosedException extends StatusException {
}
