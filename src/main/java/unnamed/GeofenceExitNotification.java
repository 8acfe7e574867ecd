/*
 * Puts one listener's didExitGeofence call for one geofence in a Runnable, so the notification
 * runs on whichever thread executes it.
 */
package unnamed;

/**
 * Calls didExitGeofence of one listener.
 */
final class GeofenceExitNotification implements Runnable {
	private final GeofenceListener listener;
	private final Geofence geofence;

	GeofenceExitNotification(GeofenceListener listener, Geofence geofence) {
		this.listener = listener;
		this.geofence = geofence;
	}

	@Override
	public void run() {
		listener.didExitGeofence(geofence);
	}
}
