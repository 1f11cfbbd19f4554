package app.error;

/**
 * A frame payload that cannot be taken as it is.
 */
public class PayloadException extends StatusException {
}
