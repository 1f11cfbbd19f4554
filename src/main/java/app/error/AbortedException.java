package app.error;

/**
 * Thrown by throwForCode for switch result 3: a checksum did not match.
 */
public final class AbortedException extends ChecksumException {
}
