/*
 * Answers three yes/no questions about the device's radios: whether the GPS provider is enabled,
 * whether Wi-Fi is connected or connecting, and whether Bluetooth is switched on. Each call
 * queries the system services afresh, so a result reflects the moment of the call and nothing is
 * cached.
 */
package com.dorvofen.location;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PwLocationProviderConnectivityDetector {

	public boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isWifiConnectedOrConnecting(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi has no such network info.
		if (wifiInfo == null) {
			return false;
		}
		NetworkInfo.State wifi = wifiInfo.getState();
		// Any other Wi-Fi state, such as disconnecting or disconnected, yields false.
		return (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING);
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no default adapter.
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

}
