package ble.model;

import app.bytes.ByteString;

/**
 * Special requests written to the key outside the framed stream.
 */
public final class Commands {
    /**
     * Written to the disconnect characteristic before the link is dropped, when the connection
     * settings ask for it.
     */
    public static final ByteString DISCONNECT_REQUEST = ByteString.fromHex("00");

    private Commands() {
    }
}
