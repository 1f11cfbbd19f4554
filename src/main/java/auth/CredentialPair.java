package auth;

import app.bytes.ByteString;

/**
 * The label and context that session keys are derived with.
 */
public final class CredentialPair {
    public final ByteString label;
    public final ByteString context;

    public CredentialPair(ByteString label, ByteString context) {
        this.label = label;
        this.context = context;
    }
}
