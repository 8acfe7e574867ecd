package unnamed;

/**
 * A move of distance metres at a heading in radians.
 */
public final class Motion {
	final double distance;
	final double heading;

	Motion(double distance, double heading) {
		this.distance = distance;
		this.heading = heading;
	}
}
