/*
 * Base frame error, wrapping a cause under a fixed message or carrying a text.
 */
package app.frame;

import app.error.AppException;

public class FrameException extends AppException {
  public FrameException(RuntimeException e) {
    super("failed to create frame", e);
  }

  public FrameException(String s) {
    super(s);
  }
}
