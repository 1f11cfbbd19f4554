/*
 * Message-less status exception that StatusException.throwForCode raises for codes 8 and 11.
 */
package app.error;

public final class InvalidStateException extends StatusException {

}
