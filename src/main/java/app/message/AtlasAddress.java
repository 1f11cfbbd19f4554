package app.message;

import app.parse.UnreachableException;

import configuration.ConnectionConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The atlas server's address as the app hands it over; a malformed one is unreachable.
 */
public final class AtlasAddress extends ConnectionConfig {
    public AtlasAddress(String address) throws UnreachableException {
        try {
            new URL(address);
        } catch (MalformedURLException | NullPointerException e) {
            throw new UnreachableException("malformed atlas address: " + address);
        }
        this.value = address;
    }
}
