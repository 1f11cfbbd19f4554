package bytes.order;

import java.math.BigInteger;

public final class Limits {

  /* ----- fields ----- */

  /**
   * Value of a zero as {@code int}.
   */
  public static final int ZERO;

  static {
    // Assigned once in the static initializer, as a blank final requires.
    ZERO = 0;
    BigInteger.valueOf(Long.MAX_VALUE).subtract(BigInteger.valueOf(Long.MIN_VALUE));
  }
}
