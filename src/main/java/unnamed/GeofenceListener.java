package unnamed;

/**
 * Told when the position enters or leaves a geofence of the GeofencingManager.
 */
public interface GeofenceListener {
	void didEnterGeofence(Geofence geofence);

	void didExitGeofence(Geofence geofence);
}
