package unnamed;

public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * The accuracy radius in metres of dead reckoning: one metre, plus the spread of the
	 * acceleration (m/s^2), plus a tenth of a metre per step walked.
	 */
	public static int computeAccuracy(double accelerationDeviation, int stepCount) {
		return (int) Math.ceil(1 + accelerationDeviation + 0.1 * stepCount);
	}

	/**
	 * The length of a sensor's x, y, z vector.
	 */
	static double magnitude(float[] values) {
		return Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
	}
}
