/*
 * Records the moment of the latest Wi-Fi scan request, location receipt, location processing,
 * heading update, motion type update and navigation stop, in wall-clock milliseconds from
 * TimeUtil.nowMillis. Each event has its own static volatile field, which its on… method
 * overwrites, so a reader on another thread sees the latest stamp; a field stays 0 until its event
 * first happens.
 */
package unnamed;

/**
 * Keeps when the navigation last did each thing (milliseconds, TimeUtil), for checking that it
 * runs.
 */
public final class StatusManager {
	private static final StatusManager instance = new StatusManager();

	static volatile long lastWifiScanRequest;
	static volatile long navigationStopped;
	static volatile long lastLocationReceived;
	static volatile long lastLocationProcessed;
	static volatile long lastHeadingUpdate;
	static volatile long lastMotionTypeUpdate;

	private StatusManager() {
	}

	public static StatusManager getInstance() {
		return instance;
	}

	static void onWifiScanRequested() {
		lastWifiScanRequest = TimeUtil.nowMillis();
	}

	static void onNavigationStopped() {
		navigationStopped = TimeUtil.nowMillis();
	}

	static void onLocationReceived() {
		lastLocationReceived = TimeUtil.nowMillis();
	}

	static void onLocationProcessed() {
		lastLocationProcessed = TimeUtil.nowMillis();
	}

	static void onHeadingUpdate() {
		lastHeadingUpdate = TimeUtil.nowMillis();
	}

	static void onMotionTypeUpdate() {
		lastMotionTypeUpdate = TimeUtil.nowMillis();
	}
}
