package unnamed;

import java.util.HashMap;

/**
 * The Wi-Fi fingerprint of a link: n points, di metres apart from the link's first node, each
 * with the RSSI (times 100, as Short) that every BSSID of rssiByBssid shows there.
 */
final class WifiLinkInfo {
	final int n;
	final double di;
	final HashMap rssiByBssid;
	final int id;

	WifiLinkInfo(int n, double di, HashMap rssiByBssid, int id) {
		this.n = n;
		this.di = di;
		this.rssiByBssid = rssiByBssid;
		this.id = id;
	}

	@Override
	public String toString() {
		return "WifiLinkInfo{id=" + id + ", n=" + n + ", di=" + di + ", bssids=" + rssiByBssid.keySet() + '}';
	}
}
