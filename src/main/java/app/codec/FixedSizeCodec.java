/*
 * Base for codecs whose encoded form is exactly size bytes long. decode checks the input length
 * against size before reading. It always rejects shorter input, and rejects longer input when the
 * inherited strict flag is set. encode writes through a ByteWriter that starts with size bytes of
 * capacity and rejects output of any other length. Subclasses supply read and write.
 */
package app.codec;

import androidx.activity.q_2;

import app.bytes.AbstractByteString;
import app.bytes.ByteData;
import app.codec.api.Callback;
import app.codec.api.Encoder;
import app.codec.errors.CodecException;
import app.codec.errors.FormatException;
import app.codec.errors.ReadException;
import app.codec.errors.UnderflowException;
import app.codec.io.ByteReader;
import app.codec.io.ByteWriter;
import app.util.Checks;

import errors.UnsupportedTypeException;
import errors.UnsupportedVersionException;

public abstract class FixedSizeCodec<T>
extends StrictCodec
implements Callback<T>, Encoder<T>
{
    public final int size;

    public FixedSizeCodec(int size)
    {
        Checks.checkNonNegative(size);
        this.size = size;
        Checks.checkNonNegative(size);
        // Writers created by newWriter start with exactly this capacity, not the default of 16.
        super.initialSize = size;
    }

    @Override
    public final T decode(ByteData data)
    throws CodecException
    {
        Checks.notNull(data);
        AbstractByteString bytes = (AbstractByteString) data;
        int actInputSize = bytes.size;
        // Example with size 8: a 6-byte input throws UnderflowException(8, 6). A 10-byte input
        // throws when strict, reporting 2 remaining bytes; otherwise it is read from its start.
        if(this.size > actInputSize)
            throw new UnderflowException(this.size, actInputSize);
        else
        {
            if(this.strict && this.size < actInputSize)
            {
                int numBytesRemaining = actInputSize - this.size;
                String msg = q_2.a("overfull buffer - remaining bytes: ", numBytesRemaining);
                throw new CodecException(msg);
            }
            else
            {
                try
                {
                    ByteReader reader = super.newReader(data);
                    return (T) this.read(reader);
                }
                catch(RuntimeException re)
                {
                    throw new CodecException("internal error", re);
                }
            }
        }
    }


    public final Object encode(Object object)
    throws CodecException
    {
        Checks.notNull(object);
        try
        {
            ByteWriter bw = super.newWriter();
            this.write(object, bw);
            // The output length must equal size exactly; with size 4, writing either 3 or 5 bytes
            // fails here.
            if(bw.written != this.size)
                throw new CodecException("internal error: doEncode(..) returned too less/much data - exp:" + this.size + "; got: " + bw.written);
            return bw.build();
        }
        catch(RuntimeException re)
        {
            // Runtime failures from write or build are reported as a CodecException.
            throw new CodecException("internal error", re);
        }
    }

    public abstract Object read(ByteReader reader)
    throws UnsupportedTypeException, UnsupportedVersionException, FormatException, ReadException;

    public abstract void write(Object value, ByteWriter writer)
    throws CodecException;
}
