package unnamed;

/**
 * Most callbacks are posted to the manager's handler and run on the thread that created it.
 * Locations arrive only after the first confirmed one, with uncertainty clamped to the configured
 * range and scaled. didFinishLoadingManager and errorWhileLoadingManager may also be called
 * directly inside registerListener.
 */
public interface LocationManagerListener {
	/**
	 * A location notifier; is called repeatedly by the manager with its updated location.
	 * Sent whenever the navigation system got new insights on the current position.
	 * @param location
	 *            the actual location
	 * @param uncertainty
	 *            the uncertainty of the location
	 * @param confirmed
	 *            indicator for confirmed location
	 * @see IndoorLocationInfo
	 */
	public void didUpdateLocation(IndoorLocation location, double uncertainty, IndoorLocationInfo confirmed);

	/**
	 * A heading notifier; is called repeatedly by the manager with the actual
	 * device heading. The call is posted to the manager's handler.
	 *
	 * @param headingDeg
	 *            the current heading in degrees
	 * @param headingAccuracy
	 *            the accuracy of the heading
	 */
	public void didUpdateHeading(double headingDeg, int headingAccuracy);

	/**
	 * A motion type notifier; is called repeatedly by the manager with
	 * the actual detected motion type.
	 *
	 * @param motionType
	 *            the motion type
	 */
	public void didUpdateMotionType(int motionType);

	/**
	 * Indicates the successful loading of the manager.
	 */
	public void didFinishLoadingManager();

	/**
	 * Indicates the error processing during loading of the manager.
	 *
	 * @param errorMessage
	 *            a human-readable error message containing error details.
	 */
	public void errorWhileLoadingManager(String errorMessage);

	/**
	 * Indicates that WiFi is not turned on.
	 */
	public void errorWifiNotEnabled();

	/**
	 * Indicates that Bluetooth is not turned on (Bluetooth Low Energy is only
	 * supported from Android 4.3 on).
	 */
	public void errorBleNotEnabled();
}
