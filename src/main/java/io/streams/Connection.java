/*
 * Minimal contract for something that reports whether it is open and can be closed.
 */
package io.streams;

public interface Connection {

    boolean isOpen();

    void close();

}
