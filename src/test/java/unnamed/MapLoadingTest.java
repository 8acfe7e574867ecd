/*
 * Checks how LocationManager2 loads its map and what happens next. Starting the provider through
 * the base class downloads the key's map file, registers one sensor listener for accelerometer and
 * magnetic field, registers a wifi scan receiver and requests a scan. A manager given a second
 * server's URL loads its map from there. Loading errors reach registered listeners and the
 * provider's failure list, and turned-off radios are reported after loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiManager;

import com.dorvofen.standin.ServicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapLoadingTest extends SlTestBase {

	@Test
	public void slProviderLoadsTheMapOfItsApiKeyAndStartsNavigation() throws Exception {
		// The static field is reset so that the later check proves this start requested a scan,
		// not an earlier test.
		StatusManager.lastWifiScanRequest = -1;
		AppListener app = new AppListener();
		startedProvider(app);

		LocationManager2 manager = managers.get(0);
		assertEquals("mv-3", manager.getMapVersionId());
		assertEquals("M", LocationManager2.getMapSource(context));
		assertTrue(Arrays.asList(context.fileList()).contains("M_3.slm"));
		// Both sensor types must be registered to this same first listener.
		SensorEventListener sensorListener = shadowOf(sensorManager()).getListeners().get(0);
		assertTrue(shadowOf(sensorManager()).hasListener(sensorListener, sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		assertTrue(shadowOf(sensorManager()).hasListener(sensorListener, sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
		assertTrue(StatusManager.lastWifiScanRequest != -1);
		assertTrue(app.failures.toString(), app.failures.isEmpty());
	}

	@Test
	public void aManagerLoadsItsMapWhollyFromItsOwnServer() throws Exception {
		// The second server takes the port after the default location server's, and the manager is
		// handed its URL and key K2 directly.
		int port = URI.create(Config.baseLocationUrl).getPort() + 1;
		ServicesStandIn own = new ServicesStandIn(port);
		try {
			own.putMap("K2", "N", "C", 1, mapFile());
			RecordingListener listener = new RecordingListener();
			managers.add(new LocationManager2(context, "http://localhost:" + port + "/location", "K2"));
			managers.get(0).registerListener(listener);
			waitFor(() -> listener.loaded || listener.error != null);
			assertTrue(listener.error, listener.loaded);
			assertTrue(Arrays.asList(context.fileList()).contains("N_1.slm"));
		} finally {
			// Stopped in finally so that a failed assertion does not leave the port bound for
			// later tests.
			own.stop();
		}
	}

	@Test
	public void loadingErrorsReachTheListenersAndTheProvider() throws Exception {
		RecordingListener unknownKey = new RecordingListener();
		managers.add(new LocationManager2(context, Config.baseLocationUrl, "unknown"));
		managers.get(0).registerListener(unknownKey);
		waitFor(() -> unknownKey.error != null);
		// For an unknown key the error string handed to the listener contains the HTTP status 404.
		assertTrue(unknownKey.error, unknownKey.error.contains("404"));

		// With the server stopped, starting the provider must report exactly one failure, code 8.
		server.stop();
		AppListener app = new AppListener();
		startedProvider(app);
		assertEquals(Arrays.asList(8), app.failures);
		// A new server on the default port replaces the stopped one, so the field again holds a
		// running server.
		server = new ServicesStandIn(URI.create(Config.baseLocationUrl).getPort());
	}

	@Test
	public void wifiAndBluetoothTurnedOffAreReportedAfterLoading() throws Exception {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AppListener app = new AppListener();
		startedProvider(app);
		// The failures arrive asynchronously after loading, so the test waits for both, which come
		// as 7 then 100.
		waitFor(() -> app.failures.size() == 2);
		assertEquals(Arrays.asList(7, 100), app.failures);

		RecordingListener late = new RecordingListener();
		managers.get(0).registerListener(late);
		// A listener registered after loading has finished sees loaded as true at once, with no
		// wait.
		assertTrue(late.loaded);
	}
}
