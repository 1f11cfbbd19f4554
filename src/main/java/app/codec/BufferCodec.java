/*
 * Base for codecs that decode a whole ByteData by handing a fresh ByteReader to the subclass's
 * read method; write is the encoding counterpart.
 */
package app.codec;

import app.bytes.ByteData;
import app.codec.api.Callback;
import app.codec.errors.CodecException;
import app.codec.errors.ReadException;
import app.codec.errors.UnderflowException;
import app.codec.errors.WriteException;
import app.codec.io.ByteReader;
import app.codec.io.ByteWriter;
import app.util.Checks;

public abstract class BufferCodec<T>
        extends CodecBase
        implements Callback<T>
{
    @Override
    public final T decode(ByteData data)
            throws CodecException
    {
        Checks.notNull(data);
        try {
            ByteReader reader = newReader(data);
            // The cast to T is unchecked, so a read result of the wrong type surfaces as a
            // ClassCastException at the caller, not here.
            return (T) read(reader);
        }
        catch(RuntimeException re) {
            // Unexpected runtime failures inside read are reported to callers as a CodecException.
            throw new CodecException("internal error", re);
        }
    }

    public abstract Object read(ByteReader paramByteReader) throws UnderflowException, ReadException;

    public abstract void write(Object value, ByteWriter writer) throws ReadException, WriteException;

}
