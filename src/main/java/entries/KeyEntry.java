package entries;

import callback.NamedItem;

/**
 * A key seen in a scan: its address, its advertised name (the serial number) and its mode, 1 for
 * application and 2 for bootloader.
 */
public final class KeyEntry implements NamedItem {
    public final String address;
    public final String name;
    public final int code;

    public KeyEntry(String address, String name, int code) {
        this.address = address;
        this.name = name;
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return address;
    }

    @Override
    public int getCode() {
        return code;
    }
}
