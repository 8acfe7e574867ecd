/*
 * A TimerTask whose four fields are fixed at construction and handed unchanged to
 * LocationManager2.notifyLocation, so every firing of its Timer repeats the same location,
 * uncertainty and confirmation.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Reports one fixed location to the manager's listeners each time it runs.
 */
final class MockupLocationTask extends TimerTask {
	private final LocationManager2 manager;
	private final IndoorLocation location;
	private final double uncertainty;
	private final IndoorLocationInfo confirmed;

	MockupLocationTask(LocationManager2 manager, IndoorLocation location, double uncertainty,
			IndoorLocationInfo confirmed) {
		this.manager = manager;
		this.location = location;
		this.uncertainty = uncertainty;
		this.confirmed = confirmed;
	}

	@Override
	public void run() {
		LocationManager2.notifyLocation(manager, location, uncertainty, confirmed);
	}
}
