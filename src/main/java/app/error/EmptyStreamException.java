package app.error;

/**
 * throwForCode never throws this type. Its message is always "stream is empty".
 */
public final class EmptyStreamException extends ProtocolException2 {
    public EmptyStreamException() {
        super("stream is empty");
    }
}
