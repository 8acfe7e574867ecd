/*
 * Builds a bitmask of positioning capabilities from config files, system properties and installed
 * services. The mask is computed once, in the constructor, and cached in a single static instance.
 * getInstance creates that instance from the first non-null context; later contexts are ignored.
 * isPremiumEnabled reads only bit 1 of the cached mask.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class IzatCapabilities {
	public Context context;
	private final int capabilities;
	private static String logTag = "IZatManager";

	private static IzatCapabilities instance = null;

	public static IzatCapabilities getInstance(Context context) {
		if (context == null) {
			throw new LocationException("null argument");
		}
		if (instance == null) {
			instance = new IzatCapabilities(context);
		}
		return instance;
	}

	private IzatCapabilities(Context context) {
		this.context = context;
		capabilities = computeCapabilities(context);
	}

	/**
	 * Capability bits: 1 premium positioning, 2 Qualcomm location service present,
	 * 4 ULP service available.
	 */
	private int computeCapabilities(Context context) {
		
		int capabilities = 0;
		
		try {
			// Bit 1 needs the flag equal to "1" in either file, and then either PIP equal to
			// PREMIUM or the premium property equal to 1 with bit 4 set in the service mask. A
			// mask of 6 passes (6&4=4); 3 fails.
			if ((("1".equals(readConfigProperty("/etc/izat.conf", "QUIPC_ENABLED"))) || ("1"
					.equals(readConfigProperty("/etc/gps.conf",
							"QUIPC_ENABLED")))) && ("PREMIUM".equals(readConfigProperty( "/etc/izat.conf", "PIP"))||(1 == SystemProperties.getInt("ro.qc.sdk.izat.premium_enabled",0) && (4 == (SystemProperties.getInt("ro.qc.sdk.izat.service_mask",0)&4)))))
				capabilities |= 1;
		} catch (IllegalArgumentException e) {
		}

		PackageManager pm = context.getPackageManager();

		// Bit 2 is set when either intent action resolves to a service on the device.
		if ((pm.resolveService(new Intent("com.qualcomm.location"), 0) != null)
				|| (pm.resolveService(new Intent("com.qualcomm.services.location"), 0) != null))
			capabilities |= 2;

		// Above Jelly Bean, bit 4 follows the enabled flag of the named component. A missing
		// package or component is only logged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			try {
				ServiceInfo si = pm.getServiceInfo(new ComponentName(
						"com.qualcomm.location",
						"com.qualcomm.location.ulp.UlpService"), 0);
				if (si.enabled)
					capabilities |= 4;
			} catch (PackageManager.NameNotFoundException nnfe) {
				Log.v(logTag, "no com.qualcomm.location.ulp.UlpService");
			}
		} else {		
			try {
				String capabilitiesString = readConfigProperty("/etc/gps.conf",
						"CAPABILITIES");
				// A missing file ("") or key (null) leaves bit 4 clear.
				if (capabilitiesString != null && capabilitiesString.length() >= 2) {
					// The first two characters, such as a 0x prefix, are skipped before hex
					// parsing. "0x20" gives 32 and sets bit 4; "0x1F" gives 31 and does not. A
					// two-character value leaves an empty string, which throws and is logged.
					int capabilitiesBitmask = Integer.parseInt(
							capabilitiesString.substring(2), 16);
					if ((capabilitiesBitmask & 0x20) == 0x20)
						capabilities |= 4;
				}
			} catch (NumberFormatException e) {
				Log.w(logTag,
						"bad form of capabilities in the confiuration file ");
			}
		}
		return capabilities;
	}

	/**
	 * Reads the whole file as Java properties on every call. It returns null when the key is
	 * absent, and the initial "" when the file cannot be opened or loaded.
	 */
	private static String readConfigProperty(String fileName, String prop) {
		
		String value = "";
		try {
			File f = new File(fileName);
			FileInputStream fis = new FileInputStream(f);
			Properties p = new Properties();
			p.load(fis);
			fis.close();
			value = p.getProperty(prop);
			Log.v(logTag, prop + " - " + value);
		} catch (IOException e) {
			Log.w(logTag, "Could not open the configuration file ");
		}

		return value;
	}


	public static boolean isPremiumEnabled(Context context, int timeout) {
		boolean premiumEnabled = false;
		if (context == null) {
			throw new LocationException("null argument");
		}
		// Creates the singleton with this context if none exists yet; otherwise the cached mask
		// from the first context is used.
		IzatCapabilities izatCap = IzatCapabilities.getInstance(context);
		if ((izatCap.capabilities & 1) == 1)
			premiumEnabled = true;
		return premiumEnabled;
	}
}
