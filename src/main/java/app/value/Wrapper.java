/*
 * Pairs a non-null UShort with a ByteString; the one-argument constructor supplies
 * ByteString.EMPTY_INSTANCE.
 */
package app.value;

import util.Checks;

import app.bytes.ByteString;

public final class Wrapper extends base.BaseObject {
  public final UShort value;

  public final ByteString meta;

  public Wrapper(final UShort value) {
    this(value, ByteString.EMPTY_INSTANCE);
  }

  public Wrapper(final UShort value, final ByteString meta) {
    super(4);
    Checks.checkNotNull(value);
    Checks.checkNotNull(meta);
    this.value = value;
    this.meta = meta;
  }
}
