package callbacks;

/**
 * A key in bootloader mode.
 */
public interface BootDevice {
}
