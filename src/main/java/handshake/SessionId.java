package handshake;

import app.bytes.ByteString;
import app.value.UShort;
import base.BaseObject;
import common.Checks;

public final class SessionId extends BaseObject {

	/**
	 * createSession compares this with the factory's system id to reject mismatched results.
	 */
	public final UShort systemId;

	public SessionId(UShort systemId, long created) {
		this(systemId, ByteString.EMPTY_INSTANCE, ByteString.EMPTY_INSTANCE);
	}

	public SessionId(UShort systemId, ByteString idLocal, ByteString idRemote) {
		super(4);
		Checks.notNull(systemId);
		Checks.notNull(idLocal);
		Checks.notNull(idRemote);

		this.systemId = systemId;
	}
}
