/*
 * Frame error that carries only a message, with no underlying cause.
 */
package app.frame;

public final class FrameMessageException extends FrameException {
  public FrameMessageException(String s) {
    super(s);
  }
}
