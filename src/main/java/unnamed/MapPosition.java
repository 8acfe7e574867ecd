package unnamed;

import android.graphics.PointF;

/**
 * A point in the map's metres (x, y) on the floor with the given index.
 */
public final class MapPosition {
	private final double x;
	private final double y;
	public final Integer floor;

	public MapPosition(double x, double y, Integer floor) {
		this.x = x;
		this.y = y;
		this.floor = floor;
	}

	public MapPosition(PointF planarPoint, int floor) {
		this(planarPoint.x, planarPoint.y, floor);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * Metres to another position, floors aside.
	 */
	double distanceTo(MapPosition other) {
		return Math.hypot(other.x - x, other.y - y);
	}

	public PointF getPlanarPoint() {
		return new PointF((float) x, (float) y);
	}
}
