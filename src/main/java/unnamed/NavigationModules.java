package unnamed;

import android.content.Context;

/**
 * The sensor, Wi-Fi and Bluetooth LE modules that navigation starts and stops.
 */
final class NavigationModules {
	final Settings config = Settings.get();
	final ScannerHolder scannerHolder = new ScannerHolder();
	final SensorModule sensorModule;
	final WifiModule wifiModule;
	boolean started;

	/**
	 * Holds the Bluetooth LE scanner, which exists only when scanning is enabled and the device
	 * has Bluetooth.
	 */
	static final class ScannerHolder {
		PeriodicScanner scanner;
	}

	NavigationModules(Context context) {
		if (config.scannerEnabled && LocationManager2.isBleAvailable(context)) {
			scannerHolder.scanner = new PeriodicScanner(context);
		}
		sensorModule = new SensorModule(context);
		wifiModule = new WifiModule(context);
	}
}
