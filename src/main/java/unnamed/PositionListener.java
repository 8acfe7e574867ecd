package unnamed;

/**
 * Told by a position estimator of each new position, accuracy radius and heading.
 */
public interface PositionListener {
	void onPositionUpdate(IndoorLocation location, double uncertainty, IndoorLocationInfo info, MotionType motionType);

	void onAccuracyChanged(int radius);

	void onHeadingChanged(double heading, int accuracy);
}
