package unnamed;

import android.content.Context;

/**
 * Records confirmed locations and Wi-Fi scans of a navigation for upload: the location recorder
 * fills samples, the scan recorder fills scans, and PositionEngineStarter's threads upload them.
 * As a NavigationEventListener it counts the steps between samples.
 */
public abstract class PositionEngine implements NavigationEventListener {

	interface LocationRecorder {
		void record(long timestamp, IndoorLocation location, double uncertainty, double heading,
				IndoorLocationInfo info, LocationSource source);
	}

	interface ScanRecorder {
		void record(ScanRecord scanRecord, IndoorLocationInfo info);
	}

	public Context context;
	public boolean locationRecordingEnabled = true;
	public boolean scanRecordingEnabled = true;
	LocationRecorder locationRecorder;
	ScanRecorder scanRecorder;

	final SampleBuffer samples = new SampleBuffer();
	final WifiScanBuffer scans = new WifiScanBuffer();
	MapConfig mapConfig;
	String mapVersionId;
	volatile boolean stopped;
	Thread[] uploaders = new Thread[0];

	public abstract void stop();
}
