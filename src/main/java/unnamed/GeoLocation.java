/*
 * Immutable latitude and longitude pair in degrees; FloorGeoLocation extends it with a floor, and
 * toString prints both fields.
 */
package unnamed;

/**
 * A latitude and longitude in degrees.
 */
public class GeoLocation {
	public final double latitude;
	public final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "GeoLocation{latitude=" + latitude + ", longitude=" + longitude + '}';
	}
}
