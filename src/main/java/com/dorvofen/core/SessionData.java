package com.dorvofen.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device data, read from the platform when asked: the Wi-Fi connection info, ANDROID_ID and
 * {@link Build}.
 */
public class SessionData {

    private final Context context;

    public SessionData(Context context) {
        this.context = context;
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    public String getDeviceMacAddress() {
        return getConnectionInfo().getMacAddress();
    }

    /**
     * @return the BSSID of the access point the device is connected to
     */
    public String getDeviceBSSId() {
        return getConnectionInfo().getBSSID();
    }

    /**
     * @return {@link Settings.Secure#ANDROID_ID}
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi connection info holds only the IPv4 address, so it is returned either way.
     *
     * @param useIPv4 whether an IPv4 address is wanted
     * @return the address in dotted form
     */
    public String getDeviceIp(boolean useIPv4) {
        // The platform keeps the first octet in the lowest byte.
        int ip = getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public String getAndroidOS() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
