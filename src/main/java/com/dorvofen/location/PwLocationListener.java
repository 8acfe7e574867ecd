package com.dorvofen.location;

import android.location.LocationListener;

/**
 * Adds a connection-failure callback to the platform LocationListener callbacks for location
 * updates.
 */
public interface PwLocationListener extends LocationListener {

	/**
	 * Any connection failure associated to the subscription of location updates is notified with this callback
	 * 
	 * @param connectionResult
	 */
	void onConnectionFailed(PwConnectionResult connectionResult);

}
