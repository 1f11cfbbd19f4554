/*
 * Session overflow error. The int constructor always ends in SessionException's fixed "TA number
 * overflow" message, whatever value it gets.
 */
package app.session.errors;

import app.error.ErrorInfo;

public class TaOverflowException extends SessionException {
    public TaOverflowException() {
        super();
    }

    public TaOverflowException(int i) {
        super(0);
    }

    public TaOverflowException(ErrorInfo info) {
        super(info);
    }
}
