/*
 * Runs each SL test under Robolectric against a local ServicesStandIn HTTP server. Before each
 * test it starts the server on the port of Config.baseLocationUrl, gives it the test map,
 * registers accelerometer and magnetic-field shadow sensors and turns Bluetooth on. After each
 * test it stops navigation on every manager the helpers built, then stops the server. The helpers
 * build a manager or an SL provider, register a recording listener, and block in waitFor until
 * loading ends. The nested listeners only record their callbacks, so tests can assert on them
 * afterwards.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.PwLocationProvider;
import com.dorvofen.location.provider.PwLocationProviderFactory;
import com.dorvofen.location.provider.interceptor.PwFloorIdMapLocationInterceptor;
import com.dorvofen.standin.ServicesStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SL tests' app: the stand-in services holding version 3 of the test map M for API key K,
 * and helpers to wait for the manager and to feed it Wi-Fi scans and sensor samples.
 */
abstract class SlTestBase {
	static final String KEY = "K";
	/**
	 * The equatorial radius of 6378137 m times π/180 gives about 111319.49 m of arc per degree.
	 */
	static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

	Context context;
	ServicesStandIn server;
	/**
	 * stopServices stops only the managers listed here; loadedManager and startedProvider add
	 * theirs, and any manager built another way is not stopped.
	 */
	final List<LocationManager2> managers = new ArrayList<LocationManager2>();

	@Before
	public void startServices() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// The map is stored before any manager is built, so the first request a manager sends
		// already finds it.
		server = new ServicesStandIn(URI.create(Config.baseLocationUrl).getPort());
		server.putMap(KEY, "M", "C", 3, mapFile());
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// With these two added, getDefaultSensor on this SensorManager returns an accelerometer
		// and a magnetic-field sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void stopServices() {
		// Managers are stopped first, then the server, which frees the port that the next test's
		// startServices binds again.
		for (LocationManager2 manager : managers) {
			manager.stopNavigation();
		}
		server.stop();
	}

	static byte[] mapFile() throws IOException {
		// The name is resolved against this class's package, so test_map.json must sit beside it
		// in the test resources; if it is missing, in is null and readAllBytes throws
		// NullPointerException.
		try (InputStream in = SlTestBase.class.getResourceAsStream("test_map.json")) {
			return in.readAllBytes();
		}
	}

	/**
	 * Checks up to 500 times, sleeping 10 ms between checks (about 5 s), and idles the main looper
	 * before each check so posted callbacks can make the condition true. After a success it idles
	 * once more to run tasks the last step posted. On timeout it returns without throwing, so
	 * callers must check the outcome themselves.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
	}

	/** A manager for key K whose listener has been told that it loaded. */
	LocationManager2 loadedManager(final RecordingListener listener) throws Exception {
		// If waitFor times out, this still returns the manager, so a test should check
		// listener.loaded or listener.error.
		LocationManager2 manager = new LocationManager2(context, Config.baseLocationUrl, KEY);
		managers.add(manager);
		manager.registerListener(listener);
		waitFor(() -> listener.loaded || listener.error != null);
		return manager;
	}

	/** Scan results with the given BSSIDs and levels, delivered as the platform does. */
	void scan(Object... bssidsAndLevels) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < bssidsAndLevels.length; i += 2) {
			ScanResult result = new ScanResult();
			result.BSSID = (String) bssidsAndLevels[i];
			result.SSID = "net" + i;
			result.level = (Integer) bssidsAndLevels[i + 1];
			// 2412 MHz is channel 1 of the 2.4 GHz band.
			result.frequency = 2412;
			results.add(result);
		}
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(results);
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Runs the receivers now, while the results are still set.
		shadowOf(Looper.getMainLooper()).idle();
		// The manager's periodic startScan would deliver these results again.
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
	}

	SensorManager sensorManager() {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * An SL provider as an app builds it, with an interceptor that maps mapIndex 0 and 1 to the
	 * floor ids 100 and 101, updating to app; waits until navigation runs or loading failed.
	 */
	PwLocationProvider startedProvider(final AppListener app) throws Exception {
		PwSlLocationManager manager = new PwSlLocationManager(context, KEY, context.getPackageName());
		managers.add(manager);
		// Keys are mapIndex strings; values are boxed Long, hence 100L rather than 100.
		HashMap floorIds = new HashMap();
		floorIds.put("0", 100L);
		floorIds.put("1", 101L);
		PwLocationProvider provider = new PwLocationProviderFactory().getPwSlLocationProvider(context,
				new PwLocationProviderConnectivityDetector(), new PwFloorIdMapLocationInterceptor(floorIds), manager);
		provider.requestLocationUpdates(app);
		// A registered sensor listener shows that navigation has begun; failure code 8 ends the
		// wait early.
		waitFor(() -> !shadowOf(sensorManager()).getListeners().isEmpty() || app.failures.contains(8));
		return provider;
	}

	/** Records what the app's PwLocationListener is told. */
	static class AppListener implements PwLocationListener {
		final List<Location> locations = new ArrayList<Location>();
		final List<Integer> failures = new ArrayList<Integer>();

		public void onLocationChanged(Location location) {
			locations.add(location);
		}

		public void onConnectionFailed(PwConnectionResult connectionResult) {
			failures.add(connectionResult.getErrorCode());
		}
	}

	/** Records what a LocationManagerListener is told. */
	static class RecordingListener implements LocationManagerListener {
		/**
		 * These two are volatile because waitFor reads them on the test thread, while the
		 * callbacks that set them may run on another thread.
		 */
		volatile boolean loaded;
		volatile String error;
		boolean wifiNotEnabled;
		boolean bleNotEnabled;
		final List<IndoorLocation> locations = new ArrayList<IndoorLocation>();
		final List<Double> headings = new ArrayList<Double>();
		final List<Integer> motionTypes = new ArrayList<Integer>();

		/**
		 * Only the location is recorded; uncertainty and confirmed are dropped.
		 */
		public void didUpdateLocation(IndoorLocation location, double uncertainty, IndoorLocationInfo confirmed) {
			locations.add(location);
		}

		public void didUpdateHeading(double headingDeg, int headingAccuracy) {
			headings.add(headingDeg);
		}

		public void didUpdateMotionType(int motionType) {
			motionTypes.add(motionType);
		}

		public void didFinishLoadingManager() {
			loaded = true;
		}

		public void errorWhileLoadingManager(String errorMessage) {
			error = errorMessage;
		}

		public void errorWifiNotEnabled() {
			wifiNotEnabled = true;
		}

		public void errorBleNotEnabled() {
			bleNotEnabled = true;
		}
	}
}
