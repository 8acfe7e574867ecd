/*
 * Captures a heading and its accuracy and hands both to one listener's didUpdateHeading when run.
 */
package unnamed;

/**
 * Calls didUpdateHeading of one listener.
 */
final class HeadingNotification implements Runnable {
	private final LocationManagerListener listener;
	private final double headingDeg;
	/**
	 * Passed to the listener as given; no range is checked here.
	 */
	private final int accuracy;

	HeadingNotification(LocationManagerListener listener, double headingDeg, int accuracy) {
		this.listener = listener;
		this.headingDeg = headingDeg;
		this.accuracy = accuracy;
	}

	@Override
	public void run() {
		listener.didUpdateHeading(headingDeg, accuracy);
	}
}
