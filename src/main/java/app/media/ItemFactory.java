/*
 * Declares how a ByteString is created from an integer index.
 */
package app.media;

import app.bytes.ByteString;

public interface ItemFactory {
    ByteString create(int index);
}
