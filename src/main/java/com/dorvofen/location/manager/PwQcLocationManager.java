package com.dorvofen.location.manager;

import android.content.Context;
import android.provider.Settings;

import unnamed.IzatCapabilities;

/**
 * Manages Qualcomm location services. At the moment it is solely used to check QC indoor positioning capabilities
 *
 */

public class PwQcLocationManager {

	private IzatCapabilities izatCapabilities;

	public PwQcLocationManager(Context context) {
		izatCapabilities = IzatCapabilities.getInstance(context);
	}

	/**
	 * Indicates whether the user has accepted the EULA, read from the "enhLocationServices_on" secure setting.
	 */
	public boolean isEulaAccepted() {
		// A missing setting reads as null and means not accepted; only the exact string "1" counts
		// as accepted.
		String enabled = Settings.Secure.getString(izatCapabilities.context.getContentResolver(), "enhLocationServices_on");
		return enabled != null && enabled.equals("1");
	}

	/**
	 * Checks whether precise indoor positioning is supported.
	 */

	public boolean isPreciseIndoorPositioningSupported(Context context) {
		// Queries capability 1 statically with the caller's context rather than through
		// izatCapabilities.
		return IzatCapabilities.isPremiumEnabled(context, 1);
	}

}
