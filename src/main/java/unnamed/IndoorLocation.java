package unnamed;

/**
 * A position in a building: latitude and longitude in degrees, the floor number, the floor's
 * index among the map's floors (mapIndex) and a heading in radians.
 */
public class IndoorLocation {
	private final double latitude;
	private final double longitude;
	private final double heading;
	public final int floorNr;
	public final int mapIndex;

	public IndoorLocation(double latitude, double longitude, int floorNr, int mapIndex) {
		this(latitude, longitude, floorNr, mapIndex, 0);
	}

	IndoorLocation(double latitude, double longitude, int floorNr, int mapIndex, double heading) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.floorNr = floorNr;
		this.mapIndex = mapIndex;
		this.heading = heading;
	}

	public IndoorLocation(IndoorLocation other) {
		this(other.latitude, other.longitude, other.floorNr, other.mapIndex, other.heading);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getHeading() {
		return heading;
	}

	@Override
	public String toString() {
		return "IndoorLocation{latitude=" + latitude + ", longitude=" + longitude + ", floorNr=" + floorNr
				+ ", mapIndex=" + mapIndex + ", heading=" + heading + '}';
	}
}
