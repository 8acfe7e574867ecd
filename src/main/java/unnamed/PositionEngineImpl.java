/*
 * The constructor settles the MapConfig that uploads will name, then installs two recorders that
 * write into the inherited buffers. Both location samples and the step samples from handleEvent go
 * to samples, and scans go to scans. The uploader threads drain these buffers until stop ends
 * them.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings.Secure;

/**
 * The position engine of a loaded map: it records into the engine's buffers and names the map
 * (the map service's MapConfig for the map source) and the device in the uploads.
 */
public final class PositionEngineImpl extends PositionEngine {
	public PositionEngineImpl(Context context, String mapSource, double heading, Integer floorNr,
			String mapVersionId, String apiKey) {
		this.context = context;
		this.mapVersionId = mapVersionId;
		mapConfig = MapSourceProvider.getInstance(context).getMapConfig();
		// A stored config is reused only when its map id equals this map source; otherwise a fresh
		// one holds just the map id, leaving customerId and mapVersion null.
		if (mapConfig == null || !mapSource.equals(mapConfig.mapId)) {
			mapConfig = new MapConfig();
			mapConfig.mapId = mapSource;
		}
		mapConfig.uid = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		mapConfig.sdkVersion = Settings.get().sdkVersion.toString();
		locationRecorder = new LocationRecorder() {
			@Override
			public void record(long timestamp, IndoorLocation location, double uncertainty, double heading,
					IndoorLocationInfo info, LocationSource source) {
				samples.addSample(timestamp, location, uncertainty, heading, info, MotionType.NONE);
			}
		};
		scanRecorder = new ScanRecorder() {
			@Override
			public void record(ScanRecord scanRecord, IndoorLocationInfo info) {
				scans.addScan(new WifiScanUpload(scanRecord.wifiScans, scanRecord.position, mapConfig), info);
			}
		};
	}

	@Override
	public void handleEvent(NavigationEvent event) {
		if (event.type == NavigationEvent.MOTION_TYPE && event.code == MotionType.STEP.value()) {
			samples.addSample(TimeUtil.nowMillis(), null, 0, 0, IndoorLocationInfo.UNCONFIRMED, MotionType.STEP);
		}
	}

	@Override
	public void stop() {
		// The flag is set before the interrupts, so loops woken from their waits see it and end.
		stopped = true;
		NavigationEventBus.unregister(this);
		for (Thread uploader : uploaders) {
			uploader.interrupt();
		}
	}
}
