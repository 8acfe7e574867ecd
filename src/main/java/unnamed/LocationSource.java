package unnamed;

/**
 * Where a location update comes from: a Wi-Fi fingerprint fix, or the sensors (steps and heading).
 */
public enum LocationSource {
	WIFI, SENSORS
}
