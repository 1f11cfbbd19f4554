package app.frame;

import java.util.BitSet;

public final class Flags {
    public BitSet bits = new BitSet(8);

    public Flags(byte value) {
        // Only the three lowest bits are read from the flag byte.
        for (int bit = 0; bit < 8; bit++) {
            boolean isSet = true;
            // Bits 3 to 7 stay clear, so they never reach toBytes.
            if (bit >= 0 && bit <= 2) {
                if (((1 << bit) & value) == 0) {
                    isSet = false;
                }
                this.bits.set(bit, isSet);
            }
        }
    }

    public Flags() {
    }
}
