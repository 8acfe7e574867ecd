package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Timer;

/**
 * The Wi-Fi scanning of the navigation: scanTimer runs a WifiScanTask, and scanReceiver takes the
 * results to the NavigationEventBus.
 */
final class WifiModule {
	final Settings config = Settings.get();
	final Context context;
	final WifiManager wifiManager;
	boolean requested;
	boolean scanning;
	List configuredNetworks;
	ScanResultsReceiver scanReceiver;
	Timer scanTimer;

	WifiModule(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	static boolean isWifiEnabled(Context context) {
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}
}
