/*
 * Adds a floor number to a latitude and longitude; ManagerLoader reads a map's start position in
 * this form to seed its estimate.
 */
package unnamed;

/**
 * A latitude and longitude on a floor.
 */
public class FloorGeoLocation extends GeoLocation {
	public final int floorNr;

	public FloorGeoLocation(double latitude, double longitude, int floorNr) {
		super(latitude, longitude);
		this.floorNr = floorNr;
	}

	@Override
	public String toString() {
		return "FloorGeoLocation{latitude=" + latitude + ", longitude=" + longitude + ", floorNr=" + floorNr + '}';
	}
}
