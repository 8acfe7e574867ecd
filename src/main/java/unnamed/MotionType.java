package unnamed;

/**
 * Detected motion; value() is the code reported to LocationManagerListener.didUpdateMotionType.
 * NONE marks an update that no motion caused, such as a Wi-Fi fix.
 */
public enum MotionType {
	NONE(0), STEP(1);

	private final int value;

	MotionType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
