/*
 * A Runnable that, when run, tells its one listener that Wi-Fi is not enabled.
 */
package unnamed;

/**
 * Calls errorWifiNotEnabled of one listener.
 */
final class WifiNotEnabledNotification implements Runnable {
	private final LocationManagerListener listener;

	WifiNotEnabledNotification(LocationManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.errorWifiNotEnabled();
	}
}
