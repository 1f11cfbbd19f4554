package app.ui.overlay;

import app.settings.EntryStore;

import base.BaseObject;

import ble.model.DeviceAddress;

/**
 * Bundles an icon with its typeface entry store and font size, unvalidated.
 */
public final class StyledIcon extends BaseObject {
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
