package app.error;

/**
 * A frame payload of a length the device does not accept.
 */
public class LengthException extends PayloadException {
}
