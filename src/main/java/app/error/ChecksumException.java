package app.error;

/**
 * A frame whose header or payload checksum does not match.
 */
public class ChecksumException extends StatusException {
}
