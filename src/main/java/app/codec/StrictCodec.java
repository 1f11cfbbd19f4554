package app.codec;

public abstract class StrictCodec
extends CodecBase
{
    // when set, input longer than the expected size is rejected
    public boolean strict;

    public StrictCodec()
    {
        super();
        // Strict by default; clearing it lets decoding read past trailing bytes.
        this.strict = true;
    }

}
