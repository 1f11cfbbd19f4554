package records;

import app.bytes.ByteString;
import app.convert.Converter;
import app.record.RecordKey;
import app.store.StoreException;
import app.util.KeyValuePair;

import messages.TaggedPayloadMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Reads advertising data: entriesConverter splits it into its AD structures (length, type, data),
 * recordConverter reads a Service Data structure as its 16-bit service UUID and the data after it.
 */
public final class RecordParser {
    public final int version;

    public final Converter entriesConverter = source -> {
        byte[] bytes = ((ByteString) source).bytes;
        List<TaggedPayloadMessage> entries = new ArrayList<>();
        int i = 0;
        // A zero length ends the significant part; the rest is padding.
        while (i < bytes.length && bytes[i] != 0) {
            int length = bytes[i] & 255;
            if (i + 1 + length > bytes.length) {
                throw new StoreException("AD structure runs past the data at " + i);
            }
            entries.add(new TaggedPayloadMessage(bytes[i + 1] & 255, ByteString.fromBytes(Arrays.copyOfRange(bytes, i + 2, i + 1 + length))));
            i += 1 + length;
        }
        return entries.toArray(new TaggedPayloadMessage[0]);
    };

    public final Converter recordConverter = source -> {
        byte[] bytes = ((ByteString) source).bytes;
        if (bytes.length < 2) {
            throw new StoreException("service data without a UUID");
        }
        // the 16-bit UUID comes first, least significant byte first
        int shortUuid = (bytes[0] & 255) | (bytes[1] & 255) << 8;
        UUID uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
        return new KeyValuePair<RecordKey, ByteString>(new RecordKey(uuid), ByteString.fromBytes(Arrays.copyOfRange(bytes, 2, bytes.length)));
    };

    public RecordParser(int version) {
        this.version = version;
    }
}
