/*
 * Pairs a numeric error code with a message. The code is a boxed Integer, so it reads as null if
 * it was never set.
 */
package app.model;

public final class ErrorResponse {
    private Integer code;
    private String message;

    public final Integer getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
