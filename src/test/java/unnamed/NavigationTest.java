/*
 * Drives a started provider with fake wifi scans and sensor events and checks the locations the
 * app receives. Scans of the fixture's access points place the user on its fingerprint points with
 * a floor id. Accelerometer peaks plus a compass reading of north move the position north by the
 * step length. Removing updates unregisters the sensors and the scan receiver. Stopping before the
 * map has loaded cancels a pending start. A last test checks PositionTracker's uncertainty
 * directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvofen.location.provider.PwLocationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends SlTestBase {

	private static final String AP1 = "aa:aa:aa:aa:aa:01";
	private static final String AP2 = "aa:aa:aa:aa:aa:02";

	private Location last(AppListener app) {
		// Throws if no location has arrived yet.
		return app.locations.get(app.locations.size() - 1);
	}

	/** Metres north of the map's origin (47.0, 8.0). */
	private static double north(Location location) {
		return (location.getLatitude() - 47.0) * METRES_PER_DEGREE;
	}

	private void sensor(int type, float... values) {
		SensorManager sensors = sensorManager();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).setAccuracy(3).build());
	}

	/** Steps of the accelerometer while the compass reads north. */
	private void walkNorth(int steps) {
		for (int i = 0; i < steps; i++) {
			// A rise to 12.5 and a fall to 8 around gravity make up one step, as each loop is
			// meant to produce.
			sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 12.5f);
			sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 8f);
			// With the device flat, a field along its y axis gives heading 0, which the step test
			// checks.
			sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
		}
		// Runs the work that the sensor events posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiFixesAtFingerprintPointsReachTheAppWithTheirFloorId() throws Exception {
		AppListener app = new AppListener();
		startedProvider(app);

		// In the fixture, AP1 stronger than AP2 matches the point 5 m north, and the swapped
		// readings match the point 10 m north.
		scan(AP1, -50, AP2, -60);
		assertEquals(5, north(last(app)), 1);
		assertEquals(8.0, last(app).getLongitude(), 1e-6);
		assertEquals(100L, last(app).getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId"));

		int count = app.locations.size();
		scan(AP1, -60, AP2, -50);
		assertEquals(count + 1, app.locations.size()); // one update per matched scan
		assertEquals(10, north(last(app)), 1);

		// A strong access point 03 with a weak AP2 matches a point at 0 m north with floor id 101.
		scan("aa:aa:aa:aa:aa:03", -45, AP2, -90);
		assertEquals(0, north(last(app)), 1);
		assertEquals(101L, last(app).getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId"));

		count = app.locations.size();
		// A scan holding only an access point the map does not know produces no update.
		scan("bb:bb:bb:bb:bb:bb", -50);
		assertEquals(count, app.locations.size());
	}

	@Test
	public void stepsMoveThePositionAlongTheHeadingByTheStepLength() throws Exception {
		AppListener app = new AppListener();
		startedProvider(app);
		RecordingListener manager = new RecordingListener();
		managers.get(0).registerListener(manager);
		scan(AP1, -40, AP2, -70);
		double start = north(last(app));

		walkNorth(4);
		// Four steps at the 0.7 m length should add about 2.8 m. The 0.28 tolerance allows 0.07 m
		// per step.
		assertEquals(4 * 0.7, north(last(app)) - start, 0.28);
		assertTrue(manager.motionTypes.contains(MotionType.STEP.value()));
		assertEquals(0, manager.headings.get(manager.headings.size() - 1), 1);

		LocationManager2.setStepLength(1.0);
		// The negative value is ignored and 1.0 stays in force, as the three steps of about 3 m
		// show.
		LocationManager2.setStepLength(-1);
		try {
			double before = north(last(app));
			walkNorth(3);
			assertEquals(3.0, north(last(app)) - before, 0.3);
		} finally {
			// The step length is static, so it is restored to keep it from leaking into later
			// tests.
			LocationManager2.setStepLength(0.7);
		}
	}

	@Test
	public void removingUpdatesStopsNavigation() throws Exception {
		AppListener app = new AppListener();
		PwLocationProvider provider = startedProvider(app);
		provider.removeLocationUpdates(app);

		assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
		StatusManager.lastWifiScanRequest = -1;
		scan(AP1, -50, AP2, -60);
		// The 2.1 s of real time gives any leftover scan timer a chance to fire. No scan may be
		// requested, and the scan before it yields no location.
		Thread.sleep(2100);
		assertEquals(-1, StatusManager.lastWifiScanRequest);
		assertTrue(app.locations.isEmpty());
	}

	@Test
	public void stopBeforeLoadingEndsCancelsAnEarlierStart() throws Exception {
		LocationManager2 manager = new LocationManager2(context, Config.baseLocationUrl, KEY);
		managers.add(manager);
		manager.startNavigation();
		// Both calls happen before the map has loaded. Once loading finishes, no sensor listener
		// may exist, so the stop has cancelled the queued start.
		manager.stopNavigation();
		RecordingListener listener = new RecordingListener();
		manager.registerListener(listener);
		waitFor(() -> listener.loaded);
		assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
	}

	@Test
	public void aResetSetsTheUncertaintyAsConstructionDoes() throws Exception {
		MapModel model = new MapModel(new IndoorMap(new ByteArrayInputStream(mapFile())));
		IndoorLocation start = model.toLocal(new MapPosition(0, 0, 0));
		PositionTracker tracker = new PositionTracker(model, start, 3);
		assertEquals(3, tracker.getUncertainty(), 1e-9);
		// resetPosition with the same start and value must give the same uncertainty as
		// construction.
		tracker.resetPosition(start, 3);
		assertEquals(3, tracker.getUncertainty(), 1e-9);
	}
}
