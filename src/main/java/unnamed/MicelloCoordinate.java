package unnamed;

/**
 * A point in Micello's coordinates on a Micello level.
 */
public final class MicelloCoordinate {
	public final double x;
	public final double y;
	public final int levelId;

	public MicelloCoordinate(double x, double y, int levelId) {
		this.x = x;
		this.y = y;
		this.levelId = levelId;
	}

	@Override
	public String toString() {
		return "MicelloCoordinate{x=" + x + ", y=" + y + ", levelId=" + levelId + '}';
	}
}
