package iseo;

/**
 * Told when a validation turns into a firmware update of the key.
 */
public interface FirmwareUpdateListener {
    void onUpdateStart();
}
