/*
 * A Runnable that binds one listener and one motion code when built, so the callback can be handed
 * to whatever runs it later.
 */
package unnamed;

/**
 * Calls didUpdateMotionType of one listener.
 */
final class MotionTypeNotification implements Runnable {
	private final LocationManagerListener listener;
	private final int motionType;

	MotionTypeNotification(LocationManagerListener listener, int motionType) {
		this.listener = listener;
		this.motionType = motionType;
	}

	@Override
	public void run() {
		listener.didUpdateMotionType(motionType);
	}
}
