package app.ble;

import base.BaseObject;

/**
 * Defaults: 2000 ms connect and read timeouts, 10000 ms scan timeout, no automatic reconnect.
 */
public final class ScanSettings2 extends BaseObject
{
	/**
	 * The connect timeout (in milliseconds).
	 */
	public int connectTimeoutMillis = 2000;

	/**
	 * The scan timeout (in milliseconds).
	 */
	public int scanTimeoutMillis = 10000;

	/**
	 * The read timeout (in milliseconds).
	 */
	public int readTimeoutMillis = 2000;

	/**
	 * Flag indicating whether to reconnect automatically.
	 */
	public boolean autoReconnect = false;

	public ScanSettings2()
	{
		super(4);
	}

}
