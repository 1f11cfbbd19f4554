package app.convert;

import app.store.StoreException;

/**
 * Turns stored bytes into a value.
 */
public interface Converter {
    Object convert(Object source) throws StoreException;
}
