/*
 * Root of the crypto error types. Its four constructors pass an optional message and cause
 * unchanged to ChainedException.
 */
package app.crypto.errors;

import app.errors.ChainedException;

public class CryptoException extends ChainedException
{

    public CryptoException()
    {
    }

    public CryptoException(final Exception cause)
    {
        super(cause);
    }

    public CryptoException(final String message)
    {
        super(message);
    }

    public CryptoException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
