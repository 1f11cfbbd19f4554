package endpoint;

/**
 * One end of a link.
 */
public interface Endpoint {
}
