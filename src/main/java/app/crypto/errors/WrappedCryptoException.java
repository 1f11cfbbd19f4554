package app.crypto.errors;

import java.security.GeneralSecurityException;

public final class WrappedCryptoException extends CryptoException
{

    /**
     * This takes any Exception as cause. The other constructor accepts only
     * GeneralSecurityException.
     */
    public WrappedCryptoException(final String message, final Exception cause)
    {
        super(message, cause);
    }

    /**
     * Wraps an exception that was thrown by the security layer in a CryptoException.
     */
    public WrappedCryptoException(final GeneralSecurityException cause)
    {
        super(cause);
    }
}
