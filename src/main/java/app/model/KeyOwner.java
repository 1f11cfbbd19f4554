/*
 * Maps nullable integer owner ids to owner states through the lookup held in the static Companion.
 * Any id without a match, including null, resolves to UNASSIGNED.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum KeyOwner {

  UNASSIGNED(-1),

  ASSIGNED_TO_ANOTHER_USER(0),

  ALREADY_ASSIGNED_TO_USER(1);

  public static final KeyOwnerLookup Companion = new KeyOwnerLookup(null);

  private final int id;

  public final int getId() {
    return id;
  }

  KeyOwner(int id) {
    this.id = id;
  }

  public static final class KeyOwnerLookup {
    private KeyOwnerLookup() {
    }

    public KeyOwnerLookup(DefaultConstructorMarker marker) {
      this();
    }

    public final KeyOwner getKeyOwner(Integer keyOwnerId) {
      KeyOwner result = UNASSIGNED;

      KeyOwner[] values = values();
      for (KeyOwner item : values) {
        int itemId = item.getId();
        // The null check comes first so unboxing never throws; for example, 1 yields
        // ALREADY_ASSIGNED_TO_USER and 7 yields UNASSIGNED.
        boolean matches = keyOwnerId != null && itemId == keyOwnerId;
        if (matches) {
          result = item;
          break;
        }
      }

      return result;
    }
  }
}
