package unnamed;

/**
 * Whether a location was confirmed by an absolute source (a Wi-Fi fix) or only estimated.
 */
public enum IndoorLocationInfo {
	CONFIRMED, UNCONFIRMED
}
