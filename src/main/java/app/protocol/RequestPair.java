/*
 * Pairs a request's session state with its key bundle. Both are required to be non-null, so
 * readers of first.dataId or second.key do not meet a null part.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class RequestPair extends BaseObject {

    public final SessionState first;

    public final KeyBundle second;

    public RequestPair(final SessionState first, final KeyBundle second) {
        super(4);
        Checks.checkNotNull(first);
        Checks.checkNotNull(second);

        this.first = first;
        this.second = second;
    }

}
