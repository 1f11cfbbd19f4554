package app.error;

/**
 * A frame whose sequence byte is not the expected one.
 */
public class SequenceException extends HeaderException {
}
