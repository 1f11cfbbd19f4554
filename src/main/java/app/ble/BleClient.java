package app.ble;

import util.Checks;
import util.DefaultClock;
import app.util.PhyConfig;

import encoding.EncodingConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import app.bluetooth.BluetoothController;
import app.bluetooth.BluetoothProvider;
import app.scan.ble.LocationPermissionScanner;
import app.scan.ble.TargetSdkScanner;
import app.scan.ble.ThrottledScanner;

import bluetooth.BluetoothStateMonitor;
import bluetooth.MainThreadHandlerHolder;

import support.Connection;

import ble.model.Phy;

import ble.error.BluetoothUnavailableException;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import client.BluetoothClient;

import inject.Dependencies;

import service.ServiceWrapper;

import connection.ConnectionProvider;

/**
 * Provides native Bluetooth LE access.
 */
public final class BleClient
{

	/**
	 * The application context used to access the Bluetooth LE stack.
	 */
	public final Context context;

	/**
	 * The Bluetooth LE client.
	 */
	public final AtomicReference<BluetoothClient> clientRef = new AtomicReference<>(null);

	/**
	 * The clock shared by the Bluetooth components.
	 */
	public final DefaultClock clock;

	/**
	 * The options shared by the connections.
	 */
	public final Connection connectionOptions;

	/**
	 * volatile so getInstance's unlocked first check only sees a fully constructed instance.
	 */
	public static volatile BleClient instance;

	/**
	 * Builds the {@link PhyConfig} containing the PHY configuration depending on the phones capabilities.
	 *
	 * @return The PHY configuration.
	 */
	public static PhyConfig buildPhyConfig(final BluetoothAdapter adapter)
	{
		final boolean[] codedPhyEnabled = new boolean[1];
		final EnumSet<Phy> phys = EnumSet.of(Phy.LE_1M);
		// The coded PHY flag is always true, and LE 1M is always included.
		codedPhyEnabled[0] = true;
		// LE 2M is added only on API 26 and later, when the adapter reports support.
		if (Build.VERSION.SDK_INT >= 26) {
			final Phy phy = Phy.LE_2M;
			if (adapter.isLe2MPhySupported()) {
				phys.add(phy);
			} else {
				phys.remove(phy);
			}
		}

		if (phys.isEmpty()) {
			throw new IllegalStateException("at least 1 PHY must be supported");
		}

		return new PhyConfig(codedPhyEnabled, phys);
	}

	public static BleClient getInstance(final Context context)
	{
		Checks.checkNotNull(context);
		if (instance == null) {
			synchronized (BleClient.class) {
				if (instance == null) {
					// Keeps the application context; the context passed on later calls is ignored
					// once the instance exists.
					instance = new BleClient(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Gets the Bluetooth LE stack.
	 *
	 * @return The client to access the Bluetooth LE stack.
	 */
	public final BluetoothClient getClient() throws BluetoothUnavailableException
	{
		// Check if already available
		{
			// Fast path without locking; clientRef is only set under the lock below.
			final BluetoothClient current = clientRef.get();
			if (current != null) {
				return current;
			}
		}

		// Try to instantiate
		synchronized (clientRef) {
			// Checked again under the lock so concurrent callers never build two clients.
			BluetoothClient current = clientRef.get();
			if (current == null) {
				final Context c = this.context;

				final BluetoothManager manager;
				// A failure here leaves clientRef null, so a later call retries the whole setup.
				if ((manager = (BluetoothManager)c.getSystemService(Context.BLUETOOTH_SERVICE)) == null) {
					throw new BluetoothUnavailableException("Android Bluetooth service not available");
				}

				final BluetoothAdapter adapter;
				if ((adapter = manager.getAdapter()) == null) {
					throw new BluetoothUnavailableException("Android Bluetooth adapter not available");
				}

				final PhyConfig phyConfig = buildPhyConfig(adapter);

				// Based on the OS version, see what's the best scan approach
				final LocationPermissionScanner scanner;
				final int sv = Build.VERSION.SDK_INT;
				// The scanner type depends on the API level: 29 and up, 24 to 28, and below 24.
				if (sv >= 29) {
					// 3. Android 10 and later
					scanner = new TargetSdkScanner(clock, c);
				} else if (sv >= 24) {
					// 2. Android 7 to 9
					scanner = new ThrottledScanner(clock, c);
				} else {
					// 1. OS less than Android N (7)
					scanner = new LocationPermissionScanner(clock, c);
				}

				final Dependencies dependencies = new Dependencies(c, clock, connectionOptions);
				final ConnectionProvider connectionProvider = new ConnectionProvider(this.connectionOptions);
				final ServiceWrapper serviceWrapper = new ServiceWrapper(c, manager, connectionProvider, clock);
				final MainThreadHandlerHolder mainHandlerHolder = new MainThreadHandlerHolder(serviceWrapper, clock);
				final BluetoothStateMonitor stateMonitor = new BluetoothStateMonitor(c, mainHandlerHolder);
				final BluetoothController controller = new BluetoothController(adapter, phyConfig, scanner, dependencies, stateMonitor);

				current = new BluetoothProvider(controller);
				// Published only after the whole chain is built, so the fast path never returns a
				// partly built client.
				clientRef.set(current);
			}

			return current;
		}
	}

	/**
	 * Creates a backend for the given application context.
	 *
	 * @param context The application context creating the backend.
	 */
	public BleClient(final Context context)
	{
		Checks.checkNotNull(context);
		this.context = context;
		this.connectionOptions = new Connection(new EncodingConfig());
		this.clock = new DefaultClock();
	}

}
