package codec;

/**
 * The app's hidden strings (the SOAP client's credentials) stay encoded: this project decodes none
 * of them.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
