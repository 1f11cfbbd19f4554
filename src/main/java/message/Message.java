package message;

/**
 * Something carried over a link.
 */
public interface Message {
    Object payload();
}
