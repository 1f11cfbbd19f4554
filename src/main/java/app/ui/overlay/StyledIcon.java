package app.ui.overlay;

import app.settings.EntryStore;

import base.BaseChecksum;

import ble.model.DeviceAddress;

/**
 * Bundles an icon with its typeface entry store and font size, unvalidated.
 */
public final class StyledIcon extends BaseChecksum {
    public final DeviceAddress icon;
    public final EntryStore typeface;
    public final Integer fontSize;

    public StyledIcon(DeviceAddress icon, EntryStore entryStore, Integer size) {
        super(4);
        this.icon = icon;
        this.typeface = entryStore;
        this.fontSize = size;
    }
}
