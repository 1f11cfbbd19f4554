package app.error;

/**
 * A frame header that does not match the codec's protocol or type.
 */
public class HeaderException extends StatusException {
}
