package com.dorvofen.location.manager;

import android.content.Context;

import unnamed.Config;
import unnamed.LocationManager2;

/**
 * Hands the context and the API key to LocationManager2, with the location services' base URL
 * as its server; the package name is not used.
 */
public class PwSlLocationManager extends LocationManager2 {

	public PwSlLocationManager(Context context, String apiKey, String packageName) {
		super(context, Config.baseLocationUrl, apiKey);
	}

}
