/*
 * A TimerTask that asks the WifiManager for a scan and then stamps the request time in
 * StatusManager.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Starts one Wi-Fi scan.
 */
final class WifiScanTask extends TimerTask {
	private final WifiModule wifiModule;

	WifiScanTask(WifiModule wifiModule) {
		this.wifiModule = wifiModule;
	}

	@Override
	public void run() {
		wifiModule.wifiManager.startScan();
		StatusManager.onWifiScanRequested();
	}
}
