/*
 * Describes one request by a flag, its message kind, the session index and the data id. The
 * session and data ids must be non-null, while flag and kind are not checked.
 */
package app.protocol;

import util.Checks;

import base.BaseObject;

public final class SessionState extends BaseObject {

    public final boolean flag;

    public final MessageType kind;

    public final ShortIndex sessionId;

    public final Id16 dataId;

    public SessionState(final boolean flag, final MessageType kind, final ShortIndex sessionId, final Id16 dataId) {
        super(4);
        Checks.checkNotNull(sessionId);
        Checks.checkNotNull(dataId);

        this.flag = flag;
        this.kind = kind;
        this.sessionId = sessionId;
        this.dataId = dataId;
    }

}
