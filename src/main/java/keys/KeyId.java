package keys;

/**
 * A key's id as the atlas server names it.
 */
public final class KeyId {
    public final String value;

    public KeyId(String value) {
        this.value = value;
    }
}
