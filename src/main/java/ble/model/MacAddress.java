/*
 * Holds a Bluetooth address as raw bytes, read from and printed as colon-separated hex pairs.
 */
package ble.model;

import app.bytes.ByteString;

import java.util.Locale;

/**
 * A 6-byte Bluetooth device address.
 */
public final class MacAddress {
    public final ByteString bytes;

    public MacAddress(ByteString bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads "AA:BB:CC:DD:EE:FF"; throws IllegalArgumentException on null or any other form.
     */
    public static MacAddress parse(String text) {
        // Exactly six pairs of hex digits joined by five colons are accepted, in either case.
        if (text == null || !text.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new IllegalArgumentException("not a MAC address: " + text);
        }
        return new MacAddress(ByteString.fromHex(text.replace(":", "")));
    }

    @Override
    public String toString() {
        String hex = bytes.toHexString().toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            // Puts a colon before every pair but the first, so lower-case input such as
            // aa:bb:cc:dd:ee:ff prints back as AA:BB:CC:DD:EE:FF.
            sb.append(i == 0 ? "" : ":").append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
