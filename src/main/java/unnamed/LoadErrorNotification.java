/*
 * Carries the text describing why loading failed to one listener's errorWhileLoadingManager,
 * deferred in a Runnable for any thread to deliver.
 */
package unnamed;

/**
 * Calls errorWhileLoadingManager of one listener.
 */
final class LoadErrorNotification implements Runnable {
	private final LocationManagerListener listener;
	private final String errorMessage;

	LoadErrorNotification(LocationManagerListener listener, String errorMessage) {
		this.listener = listener;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		listener.errorWhileLoadingManager(errorMessage);
	}
}
