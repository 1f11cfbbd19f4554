/*
 * Status exception whose only constructor sets the fixed message "stream is empty".
 */
package app.error;

public final class EmptyStreamException extends StatusException {
    public EmptyStreamException() {
        super("stream is empty");
    }
}
