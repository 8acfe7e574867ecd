/*
 * Captures one access point of a platform scan result, together with a wall-clock timestamp that
 * the caller supplies.
 */
package unnamed;

import android.net.wifi.ScanResult;

/**
 * One access point of a Wi-Fi scan, as uploaded.
 */
public final class WifiScan {
	final long timestamp;
	final long timestampNano;
	final Bssid bssid;
	final String ssid;
	final String capabilities;
	final int frequency;
	final int level;

	WifiScan(ScanResult result, long timestamp) {
		this.timestamp = timestamp;
		// ScanResult.timestamp is in microseconds since boot, so multiplying it by 1000 gives
		// nanoseconds.
		this.timestampNano = result.timestamp * 1000;
		this.bssid = new Bssid(result.BSSID);
		this.ssid = result.SSID;
		this.capabilities = result.capabilities;
		this.frequency = result.frequency;
		this.level = result.level;
	}

	@Override
	public String toString() {
		return "dataTime: " + timestamp + ", bssid: " + bssid + ", ssid: " + ssid + ", frequency: " + frequency
				+ ", level: " + level;
	}
}
