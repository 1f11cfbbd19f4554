package app.record;

import base.BaseObject;

import java.util.UUID;

/**
 * The service UUID that an advertised record is filed under.
 */
public final class RecordKey extends BaseObject {
    public final UUID uuid;

    public RecordKey(UUID uuid) {
        super(4);
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
