package unnamed;

/**
 * What the map service answers for an API key (mapId, customerId, mapVersion), with the ids the
 * uploads name.
 */
public final class MapConfig {
	public String uid;
	public String mapId;
	public Integer mapVersion;
	public String customerId;
	public String sdkVersion;
}
