/*
 * Checked exception that carries a numeric code beside its message; errorCode is public and can be
 * reassigned.
 */
package app.update;

public final class UpdateException extends Exception {
    public int errorCode;

    public UpdateException(String message, int code) {
        super(message);
        errorCode = code;
    }
}
