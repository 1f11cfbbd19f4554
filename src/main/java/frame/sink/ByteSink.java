package frame.sink;

import java.io.IOException;

/**
 * Takes bytes one at a time.
 */
public interface ByteSink {
    void write(byte b) throws IOException;
}
