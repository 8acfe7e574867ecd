/*
 * Tells one listener that loading finished by calling didFinishLoadingManager when this Runnable
 * runs.
 */
package unnamed;

/**
 * Calls didFinishLoadingManager of one listener.
 */
final class LoadedNotification implements Runnable {
	private final LocationManagerListener listener;

	LoadedNotification(LocationManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.didFinishLoadingManager();
	}
}
