package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The radio sources that positioning uses, given as a comma-separated list ("wifi,ble").
 */
public final class SourceSettings {
	private final List sources;

	public SourceSettings(String sources) {
		this.sources = Arrays.asList(sources.replace(" ", "").toLowerCase().split(","));
	}

	public boolean usesWifi() {
		return sources.contains("wifi");
	}

	public boolean usesBle() {
		return sources.contains("ble");
	}
}
