/*
 * Encodes and decodes a Wrapper as a big-endian 16-bit value followed by optional trailing bytes.
 * write puts the UShort value first and adds the meta bytes only when there are any. read needs at
 * least two bytes, takes the value, and treats everything left in the source as meta.
 */
package crypto;

import bytes.order.ByteOrder;

import app.bytes.ByteString;

import bytestream.ByteSink;
import bytestream.ByteSource;

import codecbase.BaseCodec;
import codecbase.CodecChecks;

import codecerrors.CodecException;
import codecerrors.MalformedDataException;

import app.value.UShort;
import app.value.Wrapper;

import transport.session.RequestCallback;

public final class DatagramCodec extends BaseCodec<Wrapper> implements RequestCallback {
    @Override
    public void write(Wrapper datagram, ByteSink sink) {
        final UShort packetLength = datagram.value;

        sink.writeUInt16(packetLength.value, ByteOrder.BIG_ENDIAN);

        boolean metaExists = datagram.meta.length != 0;

        if (metaExists) {
            sink.writeBytes(datagram.meta);
        }

    }

    @Override
    public Wrapper read(ByteSource source) throws CodecException, MalformedDataException {
        CodecChecks.ensureMinimumBytesAvailable(source, 2);

        final int packetLength;
        final UShort uShort;
        try {
            packetLength = source.readUInt16(ByteOrder.BIG_ENDIAN);
            uShort = new UShort(packetLength);
        } catch (final IllegalArgumentException ex) {
            // An IllegalArgumentException while reading or wrapping the value is reported as
            // malformed data.
            throw new MalformedDataException(ex);
        }

        // Meta is whatever remains, independent of the value: input 00 05 AA BB gives value 5 and
        // meta AA BB, and input 00 05 alone gives a Wrapper without meta.
        boolean metaExists = source.available() > 0;

        final Wrapper datagram;
        if (metaExists) {
            final ByteString bytes = source.readBytes(source.available());
            datagram = new Wrapper(uShort, bytes);
        } else {
            datagram = new Wrapper(uShort);
        }

        return datagram;
    }
}
