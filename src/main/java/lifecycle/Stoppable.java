package lifecycle;

import connectivity.Disconnectable;

/**
 * A link that can be taken down.
 */
public interface Stoppable extends Disconnectable {
    void closeIfConnected();
}
