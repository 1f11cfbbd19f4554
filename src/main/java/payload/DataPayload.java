package payload;

/**
 * A file the atlas server sends: its name, MD5 and content.
 */
public final class DataPayload {
    public final String name;
    public final String md5;
    public final String data;

    public DataPayload(String name, String md5, String data) {
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }
}
