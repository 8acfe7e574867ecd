/*
 * Runs LocationManager2 features against a loaded test map: mockup location reporting, geofence
 * crossings, shortest paths, coordinate conversion per floor, and the static getters. It gets
 * loadedManager, managers and waitFor from SlTestBase. Locations are built by at from metre
 * offsets and pushed in by feed, which idles the main looper so that posted callbacks run before
 * the assertions. Timing checks use real sleeps, each followed by an idle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerFeaturesTest extends SlTestBase {

	/** The location at map point (x north, y west) of the test map, on floor 0 or 1. */
	static IndoorLocation at(double x, double y, int floor) {
		// Latitude grows by x/M and longitude shrinks by y/(M·cos 47°), with M =
		// METRES_PER_DEGREE, because a degree of longitude narrows with latitude; floor goes into
		// both of the last two arguments.
		return new IndoorLocation(47.0 + x / METRES_PER_DEGREE,
				8.0 - y / (METRES_PER_DEGREE * Math.cos(Math.toRadians(47.0))), floor, floor);
	}

	static void feed(LocationManager2 manager, IndoorLocation location, IndoorLocationInfo info) {
		// Every fed location gets the same 3 and LocationSource.WIFI; only the location and its
		// confirmation vary.
		manager.handleEvent(NavigationEvent.location(location, 3, info, LocationSource.WIFI));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleepThenIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mockupLocationRepeatsUntilStoppedOrNavigationStarts() throws Exception {
		RecordingListener listener = new RecordingListener();
		LocationManager2 manager = loadedManager(listener);
		IndoorLocation location = at(5, 0, 0);
		long start = System.currentTimeMillis();
		manager.startMockupLocation(location, 5.0, IndoorLocationInfo.CONFIRMED, 0.5);
		sleepThenIdle(1250);
		int reported = listener.locations.size();
		// Upper bound: one report per whole 0.5 s period, plus two. For example, 1300 ms gives 2
		// periods and at most 4 reports.
		long periods = (System.currentTimeMillis() - start) / 500;
		assertTrue("reports at 0, 0.5, 1 s: " + reported, reported >= 2 && reported <= periods + 2);
		assertSame(location, listener.locations.get(reported - 1));

		// a second start replaces the first: after stop, neither reports
		manager.startMockupLocation(at(0, 0, 0), 5.0, IndoorLocationInfo.CONFIRMED, 0.5);
		// Stopping right after the second start must cancel that start too; the first 100 ms let
		// reports already posted land before the count is taken.
		manager.stopMockupLocation();
		sleepThenIdle(100);
		reported = listener.locations.size();
		sleepThenIdle(700);
		assertEquals(reported, listener.locations.size());

		manager.startMockupLocation(location, 5.0, IndoorLocationInfo.CONFIRMED, 0.5);
		// Starting navigation must stop the mockup reports, and a mockup start during navigation
		// throws.
		manager.startNavigation();
		sleepThenIdle(100);
		reported = listener.locations.size();
		sleepThenIdle(700);
		assertEquals(reported, listener.locations.size());
		assertThrows(NavigationException.class,
				() -> manager.startMockupLocation(location, 5.0, IndoorLocationInfo.CONFIRMED, 0.5));
	}

	@Test
	public void geofenceReportsEachCrossingOnceAfterTheFirstConfirmedLocation() throws Exception {
		LocationManager2 manager = loadedManager(new RecordingListener());
		// Fed points lie 0, 5 and 15 m from this centre, so with radius 10 only the one at 15 m is
		// outside.
		final Geofence fence = new Geofence(at(5, 0, 0), 10);
		final List<String> events = new ArrayList<String>();
		manager.getGeofencingManager().geofences.add(fence);
		// never entered: starting outside it is no crossing
		manager.getGeofencingManager().geofences.add(new Geofence(at(10, 30, 0), 5));
		manager.getGeofencingManager().listeners.add(new GeofenceListener() {
			public void didEnterGeofence(Geofence geofence) {
				events.add(geofence == fence ? "enter" : "other");
			}

			public void didExitGeofence(Geofence geofence) {
				events.add(geofence == fence ? "exit" : "other");
			}
		});

		feed(manager, at(5, 0, 0), IndoorLocationInfo.UNCONFIRMED);
		assertEquals(Arrays.asList(), events);
		// The first confirmed location inside gives one enter; moving 5 m within the fence gives
		// none.
		feed(manager, at(5, 0, 0), IndoorLocationInfo.CONFIRMED);
		feed(manager, at(10, 0, 0), IndoorLocationInfo.CONFIRMED);
		assertEquals(Arrays.asList("enter"), events);
		// Going 15 m out exits and coming back enters; the same point on floor 1 counts as
		// outside, so it exits again.
		feed(manager, at(20, 0, 0), IndoorLocationInfo.CONFIRMED);
		feed(manager, at(5, 0, 0), IndoorLocationInfo.CONFIRMED);
		feed(manager, at(5, 0, 1), IndoorLocationInfo.CONFIRMED);
		assertEquals(Arrays.asList("enter", "exit", "enter", "exit"), events);
	}

	@Test
	public void shortestPathTakesTheShortRouteOrThrowsWithoutPathOrMap() throws Exception {
		LocationManager2 manager = loadedManager(new RecordingListener());
		// Both ends lie about 1.4 m off the nodes at 0 and 20 m north. The route runs node to node
		// through 0, 10 and 20 m, so its length is 20, not the 18.1 m between the given points.
		Route route = manager.getShortestPath(at(1, 1, 0), at(19, -1, 0));
		assertEquals(3, route.points.size());
		for (int i = 0; i < 3; i++) {
			IndoorLocation expected = at(10 * i, 0, 0);
			assertEquals(expected.getLatitude(), route.points.get(i).getLatitude(), 1e-9);
			assertEquals(expected.getLongitude(), route.points.get(i).getLongitude(), 1e-9);
			assertEquals(0, route.points.get(i).floorNr);
		}
		assertEquals(20.0, route.length, 1e-9);
		assertThrows(NavigationException.class, () -> manager.getShortestPath(at(0, 0, 0), at(10, 0, 1)));

		RecordingListener failed = new RecordingListener();
		// A manager for the map name "unknown" fails to load; once its listener holds an error,
		// path queries on it throw.
		managers.add(new LocationManager2(context, Config.baseLocationUrl, "unknown"));
		managers.get(1).registerListener(failed);
		waitFor(() -> failed.error != null);
		assertThrows(NavigationException.class, () -> managers.get(1).getShortestPath(at(0, 0, 0), at(20, 0, 0)));
	}

	@Test
	public void micelloCoordinateFollowsTheFloorsTransformation() throws Exception {
		LocationManager2 manager = loadedManager(new RecordingListener());
		// (3, 2) - origin (1, 1) = (2, 1); rotated by pi/2: (-1, 2); scaled by 2: (-2, 4); + offset (5, 6)
		MicelloCoordinate micello = manager.convertToMicelloCoordinate(at(3, 2, 0));
		assertEquals(3.0, micello.x, 1e-6);
		assertEquals(10.0, micello.y, 1e-6);
		assertEquals(100, micello.levelId);
		assertNull(manager.convertToMicelloCoordinate(at(3, 2, 1)));
	}

	@Test
	public void gettersFollowSettingsPlatformAndLastLocation() throws Exception {
		// Step length lives in the shared Settings object, so finally restores it for the later
		// tests.
		double stepLength = LocationManager2.getStepLength();
		try {
			LocationManager2.setStepLength(0.9);
			// A negative length is ignored, leaving 0.9.
			LocationManager2.setStepLength(-1);
			assertEquals(0.9, LocationManager2.getStepLength(), 0);
		} finally {
			LocationManager2.setStepLength(stepLength);
		}

		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertFalse(LocationManager2.isWifiEnabled(context) || LocationManager2.isWifiTurnedOn(context));
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		assertTrue(LocationManager2.isWifiEnabled(context) && LocationManager2.isWifiTurnedOn(context));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertFalse(LocationManager2.isBleEnabled(context));
		// Bluetooth switched off still counts as available; unsupported hardware makes it neither
		// available nor enabled.
		assertTrue(LocationManager2.isBleAvailable(context));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		assertTrue(LocationManager2.isBleEnabled(context));
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(LocationManager2.isBleAvailable(context) || LocationManager2.isBleEnabled(context));

		assertEquals("2.4.0", LocationManager2.getSdkVersion());

		LocationManager2 manager = loadedManager(new RecordingListener());
		// There is no floor before any location; after that the floor follows the last fed
		// location, confirmed or not.
		assertNull(manager.getFloorNr());
		feed(manager, at(0, 0, 1), IndoorLocationInfo.UNCONFIRMED);
		assertEquals(Integer.valueOf(1), manager.getFloorNr());
		feed(manager, at(0, 0, 0), IndoorLocationInfo.CONFIRMED);
		assertEquals(Integer.valueOf(0), manager.getFloorNr());
	}
}
