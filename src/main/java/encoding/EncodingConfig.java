package encoding;

/**
 * How a connection encodes its data; the defaults are used.
 */
public final class EncodingConfig {
}
