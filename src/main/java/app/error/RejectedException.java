/*
 * Message-less status exception that StatusException.throwForCode raises for codes 1 and 16.
 */
package app.error;

public final class RejectedException extends StatusException {

}
