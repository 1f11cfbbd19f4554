/*
 * Holds a ShortIndex, an index and a ByteString. The constructor rejects null parts and checks the
 * index against the bounds 1 and 4.
 */
package app.value;

import util.Checks;

import app.protocol.ShortIndex;

import app.bytes.ByteString;

public final class Envelope extends base.BaseObject {
  public final ShortIndex content;

  public final int index;

  public final ByteString meta;

  public Envelope(final ShortIndex content, final int index, final ByteString meta) {
    super(4);
    Checks.checkNotNull(content);
    Checks.checkInRange(index, 1, 4);
    Checks.checkNotNull(meta);
    this.content = content;
    this.index = index;
    this.meta = meta;
  }
}
