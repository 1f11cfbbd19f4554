package app.util;

import ble.model.Phy;

import java.util.EnumSet;

/**
 * The PHYs the phone supports, and whether the coded PHY may be used.
 */
public final class PhyConfig {
    public final boolean[] codedPhyEnabled;
    public final EnumSet<Phy> phys;

    public PhyConfig(boolean[] codedPhyEnabled, EnumSet<Phy> phys) {
        this.codedPhyEnabled = codedPhyEnabled;
        this.phys = phys;
    }
}
