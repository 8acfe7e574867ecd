package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.ArrayList;

/**
 * The access points of one Wi-Fi scan with the position where it was taken.
 */
public final class ScanRecord {
	final ArrayList wifiScans = new ArrayList();
	final IndoorLocation position;

	public ScanRecord(ArrayList scanResults, IndoorLocation position, Context context) {
		long now = TimeUtil.nowMillis();
		for (Object result : scanResults) {
			wifiScans.add(new WifiScan((ScanResult) result, now));
		}
		this.position = position;
	}
}
