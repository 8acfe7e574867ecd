package unnamed;

import android.net.wifi.ScanResult;

import java.util.List;
import java.util.Map;

/**
 * The loaded map in the map's own metres. A displacement (dx, dy) points at the compass heading
 * mapRotation - atan2(dy, dx): with mapRotation 0, x runs north and y west. The map's
 * networkLocation is its point (0, 0); floors are addressed by their index in the map's sorted
 * floor list.
 */
public final class MapModel {
	private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

	final IndoorMap map;
	final double mapRotation;

	MapModel(IndoorMap map) {
		this.map = map;
		this.mapRotation = map.networkOrientation;
	}

	MapPosition toMapPosition(IndoorLocation location) {
		double north = (location.getLatitude() - map.networkLocation.latitude) * METRES_PER_DEGREE;
		double east = (location.getLongitude() - map.networkLocation.longitude) * METRES_PER_DEGREE
				* Math.cos(Math.toRadians(map.networkLocation.latitude));
		double x = north * Math.cos(mapRotation) + east * Math.sin(mapRotation);
		double y = north * Math.sin(mapRotation) - east * Math.cos(mapRotation);
		return new MapPosition(x, y, map.floors.indexOf(location.floorNr));
	}

	MapPosition toMapPosition(NodeLocation location) {
		return new MapPosition(location.x, location.y, map.floors.indexOf(location.floorNr));
	}

	IndoorLocation toLocal(MapPosition position) {
		double north = position.getX() * Math.cos(mapRotation) + position.getY() * Math.sin(mapRotation);
		double east = position.getX() * Math.sin(mapRotation) - position.getY() * Math.cos(mapRotation);
		double latitude = map.networkLocation.latitude + north / METRES_PER_DEGREE;
		double longitude = map.networkLocation.longitude
				+ east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(map.networkLocation.latitude)));
		int floor = position.floor.intValue();
		return new IndoorLocation(latitude, longitude, (Integer) map.floors.get(floor), floor);
	}

	int resolveFloor(int currentFloor, int requestedFloor) {
		return requestedFloor;
	}

	boolean isValidFloor(int floorIndex) {
		return floorIndex >= 0 && floorIndex < map.floors.size();
	}

	/**
	 * Metres between two locations, floors aside.
	 */
	static double distance(IndoorLocation a, IndoorLocation b) {
		double north = (b.getLatitude() - a.getLatitude()) * METRES_PER_DEGREE;
		double east = (b.getLongitude() - a.getLongitude()) * METRES_PER_DEGREE
				* Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
		return Math.hypot(north, east);
	}

	/**
	 * The fingerprint point whose RSSIs are closest (least mean square difference over the
	 * BSSIDs both know) to the scan, or null when no point shares a BSSID with it.
	 */
	IndoorLocation matchFingerprint(List<ScanResult> scanResults) {
		if (map.wifiLinks == null) {
			return null;
		}
		double best = Double.MAX_VALUE;
		MapPosition bestPosition = null;
		for (int i = 1; i < map.wifiLinks.size(); i++) {
			WifiLinkInfo info = (WifiLinkInfo) map.wifiLinks.get(i);
			Link link = (Link) map.links.get(info.id);
			double length = link.length();
			for (int k = 0; k < info.n; k++) {
				double sum = 0;
				int count = 0;
				for (ScanResult result : scanResults) {
					List rssi = (List) ((Map) info.rssiByBssid).get(new Bssid(result.BSSID));
					if (rssi != null && k < rssi.size()) {
						double difference = result.level * 100.0 - ((Short) rssi.get(k)).doubleValue();
						sum += difference * difference;
						count++;
					}
				}
				if (count > 0 && sum / count < best) {
					best = sum / count;
					double fraction = length == 0 ? 0 : Math.min(1, k * info.di / length);
					bestPosition = new MapPosition(link.locA.x + fraction * (link.locB.x - link.locA.x),
							link.locA.y + fraction * (link.locB.y - link.locA.y), map.floors.indexOf(link.locA.floorNr));
				}
			}
		}
		return bestPosition == null ? null : toLocal(bestPosition);
	}

	/**
	 * The Micello coordinate of a location by its floor's transformation: the map point is taken
	 * relative to the origin, rotated, scaled and moved by the offset. Null for a floor without
	 * a transformation.
	 */
	MicelloCoordinate toMicello(IndoorLocation location) {
		MicelloTransformation t = map.transformationList == null ? null
				: (MicelloTransformation) map.transformationList.transformations.get(location.floorNr);
		if (t == null) {
			return null;
		}
		MapPosition position = toMapPosition(location);
		double x = position.getX() - t.origin.x;
		double y = position.getY() - t.origin.y;
		double cos = Math.cos(t.rotationRad);
		double sin = Math.sin(t.rotationRad);
		return new MicelloCoordinate(t.scale * (x * cos - y * sin) + t.offset.x,
				t.scale * (x * sin + y * cos) + t.offset.y, t.micelloLevelId);
	}
}
