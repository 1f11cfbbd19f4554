/*
 * Base checked exception for status errors, plus a mapper from integer status codes to its
 * subclasses. throwForCode throws a new, message-less instance for inputs 1 to 17 and returns
 * normally for any other value, including 0, negatives and inputs large enough that adding 19
 * overflows. Several inputs share a type: 4 and 6 give TimeoutException, 8 and 11
 * InvalidStateException, 9 and 15 ConnectionException, 1 and 16 RejectedException, 2 and 17
 * DeniedException.
 */
package app.error;

public class StatusException extends Exception {
    public StatusException() {
        super();
    }

    public StatusException(String desc) {
        super(desc);
    }

    /**
     * Throws the exception that belongs to the given status code; codes without one return normally.
     */
    public static void throwForCode(int val) throws
            ConnectionException, TimeoutException,
            ResetException, CancelledException, ClosedException,
            InvalidStateException, MalformedException, RejectedException,
            DeniedException,
            UnsupportedException, AbortedException, LimitException {
        // Codes 13 to 17 stand for the device's wire codes 32 to 36.
        switch (val > 12 ? val + 19 : val) {
            // Example: input 14 becomes 33 and throws LimitException, while input 32 becomes 51,
            // matches no case and returns.
            case 1:
                throw new RejectedException();
            case 2:
                throw new DeniedException();
            case 3:
                throw new AbortedException();
            case 4:
                throw new TimeoutException();
            case 5:
                throw new ResetException();
            case 6:
                throw new TimeoutException();
            case 7:
                throw new ClosedException();
            case 8:
                throw new InvalidStateException();
            case 9:
                throw new ConnectionException();
            case 10:
                throw new MalformedException();
            case 11:
                throw new InvalidStateException();
            case 12:
                throw new CancelledException();
            case 32:
                throw new UnsupportedException();
            case 33:
                throw new LimitException();
            case 34:
                throw new ConnectionException();
            case 35:
                throw new RejectedException();
            case 36:
                throw new DeniedException();
        }
    }
}
