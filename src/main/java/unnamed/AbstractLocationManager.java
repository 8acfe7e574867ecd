package unnamed;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a location manager: settings, the loaded map, the position engine and the last
 * location, heading and motion type. Navigation events arrive through handleEvent; a Wi-Fi scan
 * is matched against the map's fingerprints, and a match resets the engine and is one confirmed
 * Wi-Fi location.
 */
public abstract class AbstractLocationManager {
	protected final Settings config = Settings.get();
	protected PositionEstimator engine;
	IndoorMap indoorMap;
	MapModel mapModel;

	protected IndoorLocation lastLocation;
	protected double lastHeading;
	protected IndoorLocationInfo lastInfo;
	protected LocationSource lastSource;
	protected int lastMotionType;
	/** Set while a Wi-Fi fix resets the engine, whose own report of it is then not passed on. */
	private boolean resetting;

	public abstract void startNavigation();

	public abstract void stopNavigation();

	public abstract void processScanResults(ArrayList scanResults);

	public void updateLocation(IndoorLocation location, double locationUncertainty, IndoorLocationInfo confirmed,
			LocationSource source) {
		lastLocation = location;
		lastInfo = confirmed;
		lastSource = source;
	}

	public void updateHeading(double headingRad, int reliability) {
		lastHeading = headingRad;
	}

	public void updateMotionType(int motionValue) {
		lastMotionType = motionValue;
	}

	public double getLastHeading() {
		return lastHeading;
	}

	public Integer getFloorNr() {
		return lastLocation == null ? null : lastLocation.floorNr;
	}

	public String getMapVersionId() {
		return indoorMap == null ? null : indoorMap.mapVersionId;
	}

	public static String getSdkVersion() {
		return Settings.get().sdkVersion.toString();
	}

	public MicelloCoordinate convertToMicelloCoordinate(IndoorLocation location) {
		return mapModel == null ? null : mapModel.toMicello(location);
	}

	public void handleEvent(NavigationEvent event) {
		switch (event.type) {
		case NavigationEvent.LOCATION:
			if (!resetting) {
				updateLocation(event.location, event.value, event.info, event.source);
			}
			break;
		case NavigationEvent.HEADING:
			updateHeading(event.value, event.code);
			break;
		case NavigationEvent.MOTION_TYPE:
			updateMotionType(event.code);
			break;
		case NavigationEvent.WIFI_SCAN:
			IndoorLocation fix = mapModel.matchFingerprint(event.scanResults);
			if (fix != null) {
				resetting = true;
				try {
					engine.resetPosition(fix, config.wifiUncertainty);
				} catch (SdkException e) {
					return;
				} finally {
					resetting = false;
				}
				updateLocation(fix, config.wifiUncertainty, IndoorLocationInfo.CONFIRMED, LocationSource.WIFI);
			}
			processScanResults(event.scanResults);
			break;
		}
	}

	/**
	 * The shortest walk over the map's links from the node nearest to source to the node nearest
	 * to target, each on its own floor.
	 */
	public Route getShortestPath(IndoorLocation source, IndoorLocation target) throws NavigationException {
		if (mapModel == null) {
			throw new NavigationException("No map is loaded.");
		}
		Graph graph = new Graph(indoorMap, mapModel);
		Vertex from = nearestVertex(graph, source);
		Vertex to = nearestVertex(graph, target);
		ShortestPathFinder finder = new ShortestPathFinder(graph);
		List path;
		try {
			finder.findShortestPaths(from);
		} catch (ShortestPathException e) {
			throw new NavigationException(e.getMessage());
		}
		path = from.equals(to) ? java.util.Collections.singletonList(from) : finder.getPath(to);
		if (path == null) {
			throw new NavigationException("No path between the locations.");
		}
		List<IndoorLocation> points = new ArrayList<IndoorLocation>();
		double length = 0;
		for (int i = 0; i < path.size(); i++) {
			MapPosition position = ((Vertex) path.get(i)).position;
			if (i > 0) {
				length += position.distanceTo(((Vertex) path.get(i - 1)).position);
			}
			points.add(mapModel.toLocal(position));
		}
		return new Route(points, length);
	}

	private Vertex nearestVertex(Graph graph, IndoorLocation location) throws NavigationException {
		MapPosition position = mapModel.toMapPosition(location);
		Vertex nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (int i = 1; i < graph.vertices.size(); i++) {
			Vertex vertex = (Vertex) graph.vertices.get(i);
			double distance = vertex.position.distanceTo(position);
			if (vertex.position.floor.equals(position.floor) && distance < nearestDistance) {
				nearest = vertex;
				nearestDistance = distance;
			}
		}
		if (nearest == null) {
			throw new NavigationException("No node on floor " + location.floorNr + ".");
		}
		return nearest;
	}
}
