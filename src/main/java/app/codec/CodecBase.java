/*
 * Shared base for codecs that holds per-codec settings and builds the ByteReader and ByteWriter
 * that subclasses use. The settings are a holder, a writer factory holder, and the initial writer
 * size, which is 16 by default. ensureAvailable is a static bounds check for reads from a
 * BufferView.
 */
package app.codec;

import app.bytes.AbstractByteString;
import app.bytes.ByteData;
import app.codec.errors.CodecException;
import app.codec.errors.UnderflowException;
import app.codec.io.BufferView;
import app.codec.io.ByteReader;
import app.codec.io.ByteWriter;
import app.util.Checks;
import app.util.ContextHolder;
import app.util.Holder;

public abstract class CodecBase
{
    public Holder bufferSizeValidator;
    public ContextHolder writerFactory;
    public int initialSize;

    public CodecBase()
    {
        super();
        this.bufferSizeValidator = new Holder(0);
        this.writerFactory = new ContextHolder(null);
        this.initialSize = 16;
    }

    public static void ensureAvailable(BufferView buffer, int numBytes)
    throws UnderflowException
    {
        Checks.notNull(buffer);
        Checks.checkNonNegative(numBytes);
        int available = buffer.remaining();
        if(available < numBytes)
        {
            // The exception reports the end offset the read would reach against the data's total
            // size; for example, position 10 with numBytes 4 reports 14.
            int size = ((AbstractByteString) buffer.data).size;
            throw new UnderflowException((buffer.position + numBytes), size);
        }
    }

    public final ByteReader newReader(ByteData data)
    {
        // getClass serves as a null check: it throws NullPointerException if the field has been
        // set to null.
        this.bufferSizeValidator.getClass();
        Checks.notNull(data);
        return new ByteReader(data);
    }

    public final ByteWriter newWriter()
    throws CodecException
    {
        try
        {
            ContextHolder factory = this.writerFactory;
            int size = this.initialSize;
            factory.getClass();
            return new ByteWriter(size);
        }
        catch(RuntimeException e)
        {
            // A null factory or a failing ByteWriter constructor surfaces here as a
            // CodecException.
            throw new CodecException("internal error: failed to create encoder instance", e);
        }
    }

}
