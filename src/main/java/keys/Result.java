package keys;

/**
 * The atlas server's word on a validation.
 */
public final class Result {
    public final String value;

    public Result(String value) {
        this.value = value;
    }
}
