/*
 * Holds an int checked against 0 and 65535 and orders instances by that value.
 */
package app.value;

import util.Checks;

/**
 * A 2 byte unsigned integer.
 */
public final class UShort extends base.BaseObject implements Comparable {
  public static final UShort MAX = new UShort(32767);

  static {
    new UShort(0);
  }

  public static final UShort ZERO_16 = new UShort(16);
  public static final UShort ZERO_17 = new UShort(17);

  public final int value;

  public UShort(final int value) {
    super(4);
    Checks.checkInRange(value, 0, 65535);
    this.value = value;
  }

  @Override
  public int compareTo(final Object other) {
    return other == null
        ? 1
        : value == ((UShort)other).value ? 0 : value > ((UShort)other).value ? 1 : -1;
  }
}
