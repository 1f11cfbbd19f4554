package config;

import app.bytes.ByteString;

import auth.CredentialPair;

import java.util.HashMap;

/**
 * The cipher suites (by CSID) and key-derivation credentials of the CSL clients.
 */
public final class ClientConfig {
    public static final ClientConfig defaults = new ClientConfig(new HashMap(), new CredentialPair(ByteString.EMPTY_INSTANCE, ByteString.EMPTY_INSTANCE));

    public final HashMap suites;
    public final CredentialPair credentials;

    public ClientConfig(HashMap suites, CredentialPair credentials) {
        this.suites = suites;
        this.credentials = credentials;
    }
}
