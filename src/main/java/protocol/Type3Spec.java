/*
 * Decodes a frame with the inherited strict decoder and splits its payload into consecutive 5-byte
 * FirmwareId values, returned in payload order. The constructor fixes version 1 and type 3.
 */
package protocol;

import frame.codec.FrameCodec;

import app.error.CancelledException;
import app.error.ClosedException;
import app.error.ConnectionException;
import app.error.FormatException;
import app.error.InvalidStateException;
import app.error.MalformedException;
import app.error.PayloadException;
import app.error.ProtocolException;
import app.error.RejectedException;
import app.error.ResetException;
import app.error.TimeoutException;
import app.error.UnsupportedException;

import firmware.FirmwareId;

import java.util.ArrayList;

public final class Type3Spec extends FrameCodec {
    public final FirmwareId[] decodeBlocks(byte[] data) throws ConnectionException, TimeoutException, ResetException, CancelledException, ClosedException, InvalidStateException, MalformedException, RejectedException, ProtocolException, UnsupportedException, FormatException, PayloadException {
        ArrayList ids = new ArrayList();
        // Any declared exception from decodeStrict propagates unchanged. The payload's data must
        // be a byte array, or the cast throws ClassCastException.
        byte[] payload = (byte[]) decodeStrict(data).payload.data;
        // The payload is a sequence of 5-byte entries.
        for (int i = 0; i < payload.length; i += 5) {
            // A fresh array is made for each entry. Example: a 10-byte payload yields ids from
            // offsets 0 and 5, and an empty payload yields an empty array. A length that is not a
            // multiple of 5 makes the last arraycopy throw IndexOutOfBoundsException.
            byte[] idBytes = new byte[5];
            System.arraycopy(payload, i, idBytes, 0, 5);
            ids.add(new FirmwareId(idBytes));
        }
        return (FirmwareId[]) ids.toArray(new FirmwareId[0]);
    }

    public Type3Spec() {
        this.version = 1;
        this.type = 3;
    }
}
