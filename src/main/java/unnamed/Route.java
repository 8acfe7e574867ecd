package unnamed;

import java.util.List;

/**
 * A path through the map: its points in walking order and its length in metres.
 */
public final class Route {
	public final List<IndoorLocation> points;
	public final double length;

	Route(List<IndoorLocation> points, double length) {
		this.points = points;
		this.length = length;
	}
}
