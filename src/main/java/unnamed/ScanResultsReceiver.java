package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Takes the results of each finished Wi-Fi scan to the NavigationEventBus.
 */
final class ScanResultsReceiver extends BroadcastReceiver {
	private final WifiModule wifiModule;

	ScanResultsReceiver(WifiModule wifiModule) {
		this.wifiModule = wifiModule;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NavigationEventBus.post(NavigationEvent.wifiScan(new ArrayList(wifiModule.wifiManager.getScanResults())));
	}
}
