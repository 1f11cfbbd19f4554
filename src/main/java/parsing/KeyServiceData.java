package parsing;

import app.bytes.ByteString;

/**
 * What a key puts in its advertised Service Data: the service it files the data under, and the
 * value that tells application mode from bootloader mode.
 */
public final class KeyServiceData {
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final ByteString APPLICATION_MODE = ByteString.fromHex("0100");
    public static final ByteString BOOTLOADER_MODE = ByteString.fromHex("0200");
}
