package parsing;

import app.bytes.ByteString;

/**
 * What a key puts in its advertised Service Data: the service it files the data under, and the
 * value that tells application mode from bootloader mode.
 */
public final class Parser {
    public static final String KEY = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final ByteString FIRST_VALUE = ByteString.fromHex("0100");
    public static final ByteString SECOND_VALUE = ByteString.fromHex("0200");
}
