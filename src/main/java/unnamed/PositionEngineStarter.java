package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Starts a position engine: registers it for navigation events and starts the threads that
 * upload its batches of 25 samples (TrajectoryUpload) and its Wi-Fi scans (WifiScanUpload) to the
 * location service, until the engine stops. A failed upload is tried again after RETRY_MS.
 */
public final class PositionEngineStarter {
	private static final long RETRY_MS = 2000;

	private final PositionEngine engine;

	public PositionEngineStarter(final PositionEngine engine, Context context) {
		this.engine = engine;
		engine.stopped = false; // an engine stopped with its navigation starts again
		NavigationEventBus.register(engine);
		Thread trajectories = new Thread(new Runnable() {
			@Override
			public void run() {
				// stop interrupts a wait for a sample; the loop then ends
				while (!engine.stopped) {
					engine.samples.awaitFirstSample();
					ArrayList batch = engine.samples.takeBatch();
					if (batch == null) {
						pause();
					} else if (post("/upload/trajectory", new TrajectoryUpload(batch, engine.mapConfig.uid,
							engine.mapConfig.mapId, engine.mapConfig.customerId, engine.mapVersionId,
							Settings.get().sdkVersion))) {
						engine.samples.discardBatch();
					}
				}
			}
		});
		Thread scans = new Thread(new Runnable() {
			@Override
			public void run() {
				// stop interrupts a wait for a scan, which gives null; post then gives false
				while (!engine.stopped) {
					if (post("/upload/wifiscan", engine.scans.awaitFirstScan())) {
						engine.scans.discardFirst();
					}
				}
			}
		});
		engine.uploaders = new Thread[] { trajectories, scans };
		for (Thread uploader : engine.uploaders) {
			uploader.setDaemon(true);
			uploader.start();
		}
	}

	private void pause() {
		try {
			Thread.sleep(RETRY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Posts the gzip JSON body of an upload (TrajectoryUpload or WifiScanUpload); false, after a
	 * pause, when it fails.
	 */
	private boolean post(String path, Object upload) {
		if (engine.stopped) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Config.baseLocationUrl + path).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Content-Encoding", "gzip");
			try (OutputStream out = connection.getOutputStream()) {
				if (upload instanceof TrajectoryUpload) {
					((TrajectoryUpload) upload).writeTo(out);
				} else {
					((WifiScanUpload) upload).writeTo(out);
				}
			}
			if (connection.getResponseCode() == 200) {
				return true;
			}
		} catch (IOException | RuntimeException e) {
			// tried again after the pause
		}
		pause();
		return false;
	}
}
