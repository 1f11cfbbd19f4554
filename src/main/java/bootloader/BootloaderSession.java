package bootloader;

/**
 * A key in bootloader mode and the secure channel it is reached through.
 */
public final class BootloaderSession {
    public Object secureChannel;
}
