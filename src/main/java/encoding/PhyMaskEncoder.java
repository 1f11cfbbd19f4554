package encoding;

/**
 * Holds a PHY mask as BluetoothDevice.PHY_LE_*_MASK bits.
 */
public final class PhyMaskEncoder {
    public final int mask;

    public PhyMaskEncoder(int mask) {
        this.mask = mask;
    }
}
