/*
 * Puts one listener's didEnterGeofence call for one geofence in a Runnable, so the notification
 * runs on whichever thread executes it.
 */
package unnamed;

/**
 * Calls didEnterGeofence of one listener.
 */
final class GeofenceEnterNotification implements Runnable {
	private final GeofenceListener listener;
	private final Geofence geofence;

	GeofenceEnterNotification(GeofenceListener listener, Geofence geofence) {
		this.listener = listener;
		this.geofence = geofence;
	}

	@Override
	public void run() {
		listener.didEnterGeofence(geofence);
	}
}
