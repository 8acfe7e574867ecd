package unnamed;

/**
 * A circle of radius metres around a location, on that location's floor. Whether the position is
 * inside is unknown until the first position arrives; each crossing is to be reported once.
 */
public class Geofence {
	private final IndoorLocation center;
	private final double radius;
	private Boolean inside = null;
	private boolean enterReported;
	private boolean exitReported;

	public Geofence(IndoorLocation center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	/**
	 * Places the position inside or outside; a crossing clears both reports. A first position
	 * outside crosses nothing, so it counts as reported.
	 */
	void update(IndoorLocation position) {
		boolean nowInside = position.floorNr == center.floorNr
				&& MapModel.distance(center, position) <= radius;
		if (inside == null) {
			exitReported = !nowInside;
		} else if (inside != nowInside) {
			enterReported = false;
			exitReported = false;
		}
		inside = nowInside;
	}

	public IndoorLocation getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public boolean isInside() {
		return inside != null && inside;
	}

	public boolean isOutside() {
		return inside != null && !inside;
	}

	boolean isEnterReported() {
		return enterReported;
	}

	void setEnterReported() {
		enterReported = true;
	}

	boolean isExitReported() {
		return exitReported;
	}

	void setExitReported() {
		exitReported = true;
	}
}
