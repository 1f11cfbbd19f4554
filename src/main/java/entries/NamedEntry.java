package entries;

import callback.RequestKey;

/**
 * A request advertised by a device, under the device's name.
 */
public final class NamedEntry implements RequestKey {
    public final String name;
    public final Boolean flag;

    public NamedEntry(String name, Boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    @Override
    public String getKey() {
        return name;
    }
}
