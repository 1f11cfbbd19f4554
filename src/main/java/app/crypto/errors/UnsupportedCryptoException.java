/*
 * CryptoException subtype that carries only a message, with no cause.
 */
package app.crypto.errors;

public final class UnsupportedCryptoException extends CryptoException
{

    public UnsupportedCryptoException(final String message)
    {
        super(message);
    }

}
