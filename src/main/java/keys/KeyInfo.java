/*
 * Immutable record of a key's details: the constructor stores each argument as given, with no
 * checks, so serialNumber, firmwareVersion and validity can be null.
 */
package keys;

/**
 * What the atlas server knows of a key.
 */
public final class KeyInfo {
    public final int family;
    public final int type;
    public final int batteryLevel;
    public final String serialNumber;
    public final String firmwareVersion;
    /**
     * The status and validity dates sit in a separate Validity object rather than in fields here.
     */
    public final Validity validity;

    public KeyInfo(int family, int type, int batteryLevel, String serialNumber, String firmwareVersion, Validity validity) {
        this.family = family;
        this.type = type;
        this.batteryLevel = batteryLevel;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.validity = validity;
    }
}
