package app.error;

/**
 * Thrown by throwForCode for switch results 2 and 36: the sequence did not match.
 */
public final class DeniedException extends SequenceException {
}
