/*
 * Each event carries a type constant and only the fields its factory sets; the rest keep Java
 * defaults, null or zero, so readers must check type before reading any field.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An event of the navigation: a location, a heading (value in radians, code its accuracy), a
 * motion type (code) or the results of a Wi-Fi scan.
 */
public final class NavigationEvent {
	public static final int LOCATION = 0;
	public static final int HEADING = 1;
	public static final int MOTION_TYPE = 2;
	public static final int WIFI_SCAN = 3;

	final int type;
	IndoorLocation location;
	/**
	 * For a LOCATION event this holds the uncertainty, not a heading.
	 */
	double value;
	int code;
	IndoorLocationInfo info;
	LocationSource source;
	ArrayList scanResults;

	/**
	 * Private, so events are made only through the four factories below.
	 */
	private NavigationEvent(int type) {
		this.type = type;
	}

	static NavigationEvent location(IndoorLocation location, double uncertainty, IndoorLocationInfo info,
			LocationSource source) {
		NavigationEvent event = new NavigationEvent(LOCATION);
		event.location = location;
		event.value = uncertainty;
		event.info = info;
		event.source = source;
		return event;
	}

	static NavigationEvent heading(double headingRad, int accuracy) {
		NavigationEvent event = new NavigationEvent(HEADING);
		event.value = headingRad;
		event.code = accuracy;
		return event;
	}

	static NavigationEvent motionType(int motionType) {
		NavigationEvent event = new NavigationEvent(MOTION_TYPE);
		event.code = motionType;
		return event;
	}

	/**
	 * The list is stored as given, not copied.
	 */
	static NavigationEvent wifiScan(ArrayList scanResults) {
		NavigationEvent event = new NavigationEvent(WIFI_SCAN);
		event.scanResults = scanResults;
		return event;
	}
}
