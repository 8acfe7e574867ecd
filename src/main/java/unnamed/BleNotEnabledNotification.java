/*
 * Puts one listener's errorBleNotEnabled callback in a Runnable, so it runs on whichever thread
 * executes it.
 */
package unnamed;

/**
 * Calls errorBleNotEnabled of one listener.
 */
final class BleNotEnabledNotification implements Runnable {
	private final LocationManagerListener listener;

	BleNotEnabledNotification(LocationManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.errorBleNotEnabled();
	}
}
