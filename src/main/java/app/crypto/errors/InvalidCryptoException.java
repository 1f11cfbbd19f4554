/*
 * CryptoException subtype that carries a message and, optionally, the RuntimeException that caused
 * it.
 */
package app.crypto.errors;

public final class InvalidCryptoException extends CryptoException
{

    public InvalidCryptoException(final String message)
    {
        super(message);
    }

    public InvalidCryptoException(final String message, final RuntimeException cause)
    {
        super(message, cause);
    }

}
