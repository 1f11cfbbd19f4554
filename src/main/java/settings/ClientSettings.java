package settings;

/**
 * Limits of a CSL client: the largest packet it sends.
 */
public final class ClientSettings {
    public int maxPacketSize;
}
