package response;

/**
 * One atlas reply: its result code (negative on failure), what it carries, and its description.
 */
public final class Response {
    public final int code;
    public final Object payload;
    public final String message;

    public Response(int code, Object payload, String message) {
        this.code = code;
        this.payload = payload;
        this.message = message;
    }
}
