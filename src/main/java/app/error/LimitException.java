package app.error;

/**
 * Thrown by throwForCode for switch result 33: a length limit was passed.
 */
public final class LimitException extends LengthException {
}
