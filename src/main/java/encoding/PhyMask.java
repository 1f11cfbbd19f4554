package encoding;

/**
 * Holds a PHY mask as BluetoothDevice.PHY_LE_*_MASK bits.
 */
public final class PhyMask {
    public final int mask;

    public PhyMask(int mask) {
        this.mask = mask;
    }
}
