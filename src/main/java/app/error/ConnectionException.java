/*
 * Message-less status exception that StatusException.throwForCode raises for codes 9 and 15.
 */
package app.error;

public final class ConnectionException extends StatusException {
}
