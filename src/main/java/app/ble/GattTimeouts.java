package app.ble;

import base.BaseObject;

/**
 * Defaults: 2000 ms connect and read timeouts, 10000 ms service discovery timeout, no cache refresh.
 */
public final class GattTimeouts extends BaseObject
{
	/**
	 * The connect timeout (in milliseconds).
	 */
	public int connectTimeoutMillis = 2000;

	/**
	 * The discovery timeout (in milliseconds).
	 */
	public int discoveryTimeoutMillis = 10000;

	/**
	 * The read timeout (in milliseconds).
	 */
	public int readTimeoutMillis = 2000;

	/**
	 * Flag indicating whether to refresh the GATT cache.
	 */
	public boolean refreshCache = false;

	public GattTimeouts()
	{
		super(4);
	}

}
