package handshake;

import app.bytes.ByteString;
import app.value.UShort;
import base.BaseObject;
import common.Checks;

public final class SessionId extends BaseObject {

	/**
	 * createSession compares this with the factory's config to reject mismatched results.
	 */
	public final UShort config;

	public SessionId(UShort config, long created) {
		this(config, ByteString.EMPTY_INSTANCE, ByteString.EMPTY_INSTANCE);
	}

	public SessionId(UShort config, ByteString idLocal, ByteString idRemote) {
		super(4);
		Checks.notNull(config);
		Checks.notNull(idLocal);
		Checks.notNull(idRemote);

		this.config = config;
	}
}
