/*
 * Immutable key/value tuple whose equality and hash are built from both fields. toString gives
 * e.g. "[class=KeyValuePair; key=k; value=v]".
 */
package app.util;

import app.bytes.ByteString;

import base.BaseObject;

import util.Checks;
import common.HashCodes;

/**
 * Reusable class that presents a tuple of key-value
 */
public final class KeyValuePair<K, V> implements KeyValue<K, V> {
    public final K key;
    public final V value;

    /**
     * The casts to K and V are unchecked, so a mismatch with the declared type arguments fails
     * only when a caller reads the field as K or V.
     */
    public KeyValuePair(BaseObject key, ByteString value) {
        this.key = (K) key;
        this.value = (V) value;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // The exact-class test means only another KeyValuePair can be equal, whatever its type
        // arguments.
        if (!KeyValuePair.class.equals(other.getClass())) {
            return false;
        }
        KeyValuePair<?, ?> that = (KeyValuePair<?, ?>) other;
        return Checks.equal(this.key, that.key) && Checks.equal(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // The key is folded in first with seed 1, then the value, so both fields affect the hash.
        return HashCodes.combine(HashCodes.combine(1, this.key), this.value);
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder("[class=").append(KeyValuePair.class.getSimpleName())
                .append("; key=").append(key)
                .append("; value=").append(value).append("]").toString();
    }
}
