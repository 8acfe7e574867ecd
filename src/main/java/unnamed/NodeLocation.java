package unnamed;

/**
 * A point of the map in the map's own metres, on a floor.
 */
public final class NodeLocation {
	final double x;
	final double y;
	final int floorNr;

	NodeLocation(double x, double y, int floorNr) {
		this.x = x;
		this.y = y;
		this.floorNr = floorNr;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + floorNr + ")";
	}
}
