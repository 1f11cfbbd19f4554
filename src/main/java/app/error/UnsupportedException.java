/*
 * Message-less status exception that StatusException.throwForCode raises for code 13.
 */
package app.error;

public final class UnsupportedException extends StatusException {

}
