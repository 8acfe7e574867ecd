package unnamed;

public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * The current wall-clock time in milliseconds.
	 */
	public static long nowMillis() {
		return System.currentTimeMillis();
	}
}
