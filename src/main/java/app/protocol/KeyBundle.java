/*
 * Groups a key, an IV and a MAC as byte strings, rejecting null parts and lengths outside fixed
 * bounds.
 */
package app.protocol;

import util.Checks;

import app.bytes.ByteString;

import base.BaseObject;

public final class KeyBundle extends BaseObject {

    public final ByteString key;

    public final ByteString iv;

    public final ByteString mac;

    public KeyBundle(final ByteString key, final ByteString iv, final ByteString mac) {
        super(4);
        Checks.checkNotNull(key);
        // The key length is checked against 0 and 65535, that is (1 << 16) - 1, while IV and MAC
        // are checked against 0 and 64.
        Checks.checkRange(key.length, 0, (1 << 16) - 1);
        Checks.checkNotNull(iv);
        Checks.checkRange(iv.length, 0, 64);
        Checks.checkNotNull(mac);
        Checks.checkRange(mac.length, 0, 64);

        this.key = key;
        this.iv = iv;
        this.mac = mac;
    }

}
