/*
 * Status exception with or without a message; throwForCode raises it for code 10.
 */
package app.error;

public final class MalformedException extends StatusException {

    public MalformedException() {
        super();
    }

    public MalformedException(String message) {
        super(message);
    }

}
