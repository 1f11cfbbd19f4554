package providers;

import app.crypto.errors.CryptoException;

import java.util.HashMap;

/**
 * The cipher suites a CSL session may use, by CSID. The app holds no long-term key for any suite:
 * it reaches its keys over the plain GATT channel (device.BtleDevice), so the map is empty.
 */
public final class Providers {

    private Providers() {
    }

    public static HashMap defaultMap() throws CryptoException {
        return new HashMap();
    }
}
