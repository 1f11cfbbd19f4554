/*
 * IOException subtype whose wrapping constructor takes only another BrokenPipeException and always
 * uses the message "broken pipe".
 */
package io.errors;

import java.io.IOException;

public class BrokenPipeException extends IOException {

    public BrokenPipeException() {
    }

    public BrokenPipeException(String s) {
        super(s);
    }

    public BrokenPipeException(BrokenPipeException cause) {
        super("broken pipe", cause);
    }

}
