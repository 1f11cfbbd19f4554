/*
 * Message-less status exception that StatusException.throwForCode raises for code 5.
 */
package app.error;

public final class ResetException extends StatusException {
}
