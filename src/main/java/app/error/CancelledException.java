/*
 * Message-less status exception that StatusException.throwForCode raises for code 12.
 */
package app.error;

public final class CancelledException extends StatusException {
}
