package protocol;

/**
 * Receives what a protocol manager finds.
 */
public interface ProtocolListener {
}
