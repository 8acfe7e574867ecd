package com.dorvofen.location.manager;

import android.content.Context;

import unnamed.LocationManager2;

/**
 * Passes the context, API key and package name straight to LocationManager2.
 */
public class PwSlLocationManager extends LocationManager2 {

	public PwSlLocationManager(Context context, String apiKey, String packageName) {
		super(context, apiKey, packageName);
	}

}
