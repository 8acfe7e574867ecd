/*
 * Bundles one location update, its uncertainty and whether it was confirmed, and delivers them to
 * one listener's didUpdateLocation when run.
 */
package unnamed;

/**
 * Calls didUpdateLocation of one listener.
 */
final class LocationNotification implements Runnable {
	private final LocationManagerListener listener;
	private final IndoorLocation location;
	private final double uncertainty;
	/**
	 * CONFIRMED for a Wi-Fi fix, UNCONFIRMED when only estimated.
	 */
	private final IndoorLocationInfo confirmed;

	LocationNotification(LocationManagerListener listener, IndoorLocation location, double uncertainty, IndoorLocationInfo confirmed) {
		this.listener = listener;
		this.location = location;
		this.uncertainty = uncertainty;
		this.confirmed = confirmed;
	}

	@Override
	public void run() {
		listener.didUpdateLocation(location, uncertainty, confirmed);
	}
}
