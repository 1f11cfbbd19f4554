package app.util.holder;

/**
 * A firmware file from the atlas server: its content and MD5.
 */
public final class FirmwareFile {
    public final String content;
    public final String md5;

    public FirmwareFile(String content, String md5) {
        this.content = content;
        this.md5 = md5;
    }
}
