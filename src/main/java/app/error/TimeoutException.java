/*
 * Message-less status exception that StatusException.throwForCode raises for codes 4 and 6.
 */
package app.error;

public final class TimeoutException extends StatusException {
}
