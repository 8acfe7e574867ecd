package unnamed;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.HashMap;
import java.util.Timer;

/**
 * Scans for Bluetooth LE devices in periods of config.scanInterval: pendingResults collects the
 * RSSI per device address of the running period, lastResults holds those of the last finished
 * one.
 */
final class PeriodicScanner {
	final Settings config = Settings.get();
	private final BluetoothLeScanner leScanner;
	boolean running;
	HashMap pendingResults = new HashMap();
	HashMap lastResults = new HashMap();
	Timer timer;

	private final ScanCallback callback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			synchronized (PeriodicScanner.this) {
				pendingResults.put(result.getDevice().getAddress(), result.getRssi());
			}
		}
	};

	PeriodicScanner(Context context) {
		leScanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
				.getBluetoothLeScanner();
	}

	/**
	 * Ends the running period and starts the next.
	 */
	synchronized void nextPeriod() {
		lastResults = pendingResults;
		pendingResults = new HashMap();
		if (leScanner != null) {
			leScanner.stopScan(callback);
			leScanner.startScan(callback);
		}
	}

	synchronized void stopScanning() {
		if (leScanner != null) {
			leScanner.stopScan(callback);
		}
	}
}
