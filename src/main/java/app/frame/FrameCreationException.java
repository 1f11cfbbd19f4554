/*
 * Wraps the runtime exception behind a failed frame creation.
 */
package app.frame;

public final class FrameCreationException extends FrameException {
  public FrameCreationException(RuntimeException e) {
    super(e);
  }
}
