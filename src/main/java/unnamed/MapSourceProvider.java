package unnamed;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Records which map the manager loaded last: the map service's MapConfig, kept with AppPrefs.
 * The map source is its map id.
 */
public final class MapSourceProvider {
	private static final String KEY = "SLMapConfig";
	private final AppPrefs prefs;

	private MapSourceProvider(AppPrefs prefs) {
		this.prefs = prefs;
	}

	public static MapSourceProvider getInstance(Context context) {
		return new MapSourceProvider(AppPrefs.get(context));
	}

	public String getMapSource() {
		MapConfig config = getMapConfig();
		return config == null ? null : config.mapId;
	}

	public MapConfig getMapConfig() {
		String json = prefs.preferences.getString(KEY, null);
		return json == null ? null : new Gson().fromJson(json, MapConfig.class);
	}

	public void setMapConfig(MapConfig config) {
		prefs.preferences.edit().putString(KEY, new Gson().toJson(config)).commit();
	}
}
