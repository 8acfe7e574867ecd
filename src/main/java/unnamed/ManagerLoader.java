/*
 * Loads a manager in a fixed order: the map configuration comes first, since its mapId and
 * customerId pick the map file; the file must be cached or downloaded before IndoorMap parses it;
 * the model must exist before the tracker is built on it. The manager's map, model and engine are
 * set only once every step has succeeded, and then initialize is called. Any exception ends the
 * load and is reported instead.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Loads a LocationManager2: asks the map service at serverURL for the map configuration of the
 * API key, lets MapFileCache fetch the map from there, parses it, builds the map model and the
 * position engine, then initializes the manager. Any failure is reported to the manager with its
 * message.
 */
final class ManagerLoader implements Runnable {
	private final LocationManager2 manager;
	private final String serverURL;
	private final String apiKey;

	ManagerLoader(LocationManager2 manager, String serverURL, String apiKey, ManagerOptions options) {
		this.manager = manager;
		this.serverURL = serverURL;
		this.apiKey = apiKey;
	}

	@Override
	public void run() {
		try {
			android.content.Context context = LocationManager2.getContext(manager);
			HttpURLConnection connection = MapDownloader.get(serverURL + "/maps/config?apiKey="
					+ URLEncoder.encode(apiKey, "UTF-8"));
			MapConfig mapConfig;
			// try-with-resources closes the stream even when Gson fails on the JSON.
			try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				mapConfig = new Gson().fromJson(reader, MapConfig.class);
			}
			MapSourceProvider.getInstance(context).setMapConfig(mapConfig);

			MapFileCache cache = new MapFileCache(context);
			cache.serverURL = serverURL;
			int version = cache.fetchMap(mapConfig.mapId, mapConfig.customerId, apiKey);
			// A negative version means the map could not be obtained; throwing sends it to the
			// catch below.
			if (version < 0) {
				throw new SdkException("Map " + mapConfig.mapId + " is neither cached nor downloadable.");
			}
			IndoorMap map;
			try (InputStream in = new FileInputStream(new File(context.getFilesDir(), MapDownloader.fileName(mapConfig.mapId, version)))) {
				map = new IndoorMap(in);
			}
			MapModel model = new MapModel(map);

			FloorGeoLocation start = map.startPosition;
			// Without a start position, the estimate falls back to map position (0, 0, 0)
			// converted to local.
			IndoorLocation estimate = start != null
					? new IndoorLocation(start.latitude, start.longitude, start.floorNr, map.floors.indexOf(start.floorNr))
					: model.toLocal(new MapPosition(0, 0, 0));
			PositionTracker tracker = new PositionTracker(model, estimate, manager.config.maxUncertainty);
			tracker.setListener(new PositionListener() {
				@Override
				public void onPositionUpdate(IndoorLocation location, double uncertainty, IndoorLocationInfo info,
						MotionType motionType) {
					// Tracker updates go onto the event bus tagged as coming from the sensors.
					NavigationEventBus.post(NavigationEvent.location(location, uncertainty, info, LocationSource.SENSORS));
				}

				@Override
				public void onAccuracyChanged(int radius) {
				}

				@Override
				public void onHeadingChanged(double heading, int accuracy) {
					NavigationEventBus.post(NavigationEvent.heading(heading, accuracy));
				}
			});
			manager.indoorMap = map;
			manager.mapModel = model;
			manager.engine = tracker;
			LocationManager2.initialize(manager);
		} catch (Exception e) {
			// Some exceptions carry no message, so toString gives the manager a non-null text
			// instead.
			LocationManager2.reportError(manager, e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
}
