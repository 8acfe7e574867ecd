/*
 * Exercises the fused and mock location providers built by PwLocationProviderFactory, under
 * Robolectric with a shadowed platform LocationManager and main looper. The fused test injects
 * fixes through the shadow and counts what reaches a RecordingListener. The mock tests play a JSON
 * asset by running the main looper in real time through play, then compare the distinct points
 * they saw. The last test checks how LocationGroup equality and hashing agree after Gson parsing.
 */
package com.dorvofen.location.provider;

import static com.dorvofen.location.provider.RecordingListener.FLOOR_ID;
import static com.dorvofen.location.provider.RecordingListener.deliver;
import static com.dorvofen.location.provider.RecordingListener.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import unnamed.LocationGroup;

@RunWith(RobolectricTestRunner.class)
public class FusedAndMockProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PwLocationProviderFactory factory = new PwLocationProviderFactory();

	@Test
	public void fusedForwardsPlatformFixesUntilRemovedAndIsAvailableWithGps() {
		// The shadow lets the test switch platform providers on and off and inject fixes.
		ShadowLocationManager platform = shadowOf(app.getSystemService(LocationManager.class));
		PwLocationProvider fused = factory.getPwFusedLocationProvider(app);
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(fused.isAvailable());
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(fused.isAvailable());
		// connected before the app asks: the fix has no listener to reach yet
		shadowOf(Looper.getMainLooper()).idle();
		deliver(platform, fix(9, 9, null, 0));

		RecordingListener listener = new RecordingListener();
		fused.requestLocationUpdates(listener);
		shadowOf(Looper.getMainLooper()).idle();
		// No idle follows this fix directly; the idle inside the next deliver runs whatever it
		// posted, so both fixes are counted.
		platform.simulateLocation(fix(1, 2, null, 0));
		deliver(platform, fix(3, 4, null, 20));
		fused.removeLocationUpdates(listener);
		deliver(platform, fix(5, 6, null, 40));

		// Only the two fixes sent while the listener was registered count: the first with latitude
		// 1, the second with longitude 4. The fix after removal must not arrive.
		assertEquals(2, listener.fixes.size());
		assertEquals(1, listener.fixes.get(0).getLatitude(), 0);
		assertEquals(4, listener.fixes.get(1).getLongitude(), 0);
	}

	@Test
	public void mockPlaysTheAssetPointByPointRepeatsAndStopsOnRemove() throws InterruptedException {
		// A value of 1 allows mock locations; the test with 0 shows that the provider then refuses
		// to play.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		// The factory's last argument reaches the provider as its repeat flag.
		PwLocationProvider mock = factory.getPwMockLocationProvider(app, "three_points.json", null, true);
		RecordingListener listener = new RecordingListener();
		mock.requestLocationUpdates(listener);

		// Waits up to 5 s for four distinct points: the three of the asset, then the first again,
		// which shows the repeat.
		List<Location> points = play(listener, 4, 5000);
		// The raw fix count at removal, repeats included, is kept to prove that nothing arrives
		// afterwards.
		int got = listener.fixes.size();
		mock.removeLocationUpdates(listener);
		// Runs the looper 0.4 s more after removal; any fix delivered then would raise the count.
		play(listener, 0, 400);
		List<String> seen = new ArrayList<>();
		for (Location l : points) {
			seen.add(l.getLatitude() + " " + l.getLongitude() + " " + l.getAccuracy());
		}

		// Each entry is latitude, longitude and accuracy; the fourth equals the first, so playback
		// restarted at the top.
		assertEquals(List.of("47.3769 8.5417 5.0", "47.377 8.5418 6.0", "47.3771 8.5419 7.0", "47.3769 8.5417 5.0"), seen);
		// The first point reaches the app with no extras at all, the second with floor id 7.
		assertEquals(null, points.get(0).getExtras());
		assertEquals(7L, points.get(1).getExtras().getLong(FLOOR_ID));
		assertEquals(got, listener.fixes.size());
	}

	@Test
	public void mockAskedAgainWhilePlayingPlaysTheWholeAssetAgain() throws InterruptedException {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		PwLocationProvider mock = factory.getPwMockLocationProvider(app, "three_points.json", null, false);
		RecordingListener listener = new RecordingListener();
		mock.requestLocationUpdates(listener);
		play(listener, 1, 5000);
		mock.requestLocationUpdates(listener);
		// Clearing the recorded fixes makes play count only what follows the second request.
		listener.fixes.clear();

		// Repeat is off here, so three distinct points mean the whole asset played again from its
		// first point; continuing would give only the two remaining points.
		assertEquals(3, play(listener, 3, 5000).size());
	}

	@Test
	public void mockWithMockLocationsOffTellsTheAppAndPlaysNothing() throws InterruptedException {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		// A one-element array lets the lambda count its calls, since a lambda cannot assign a
		// local variable.
		int[] told = {0};
		PwLocationProvider mock = factory.getPwMockLocationProvider(app, "three_points.json", () -> told[0]++, false);
		RecordingListener listener = new RecordingListener();
		mock.requestLocationUpdates(listener);
		play(listener, 0, 400);

		// The callback ran once, no fix arrived, and the provider reports that it is not updating.
		assertEquals(1, told[0]);
		assertTrue(listener.fixes.isEmpty());
		assertFalse(mock.isUpdating());
	}

	@Test
	public void mockWithAnUnreadableAssetStopsUpdating() throws InterruptedException {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		PwLocationProvider mock = factory.getPwMockLocationProvider(app, "missing.json", null, false);
		RecordingListener listener = new RecordingListener();
		mock.requestLocationUpdates(listener);
		play(listener, 0, 400);

		assertFalse(mock.isUpdating());
		assertTrue(listener.fixes.isEmpty());
	}

	@Test
	public void locationGroupsWithoutNameOrDescriptionHashAsTheyCompare() {
		// The JSON has no name or description; two groups parsed from it must be equal and, by the
		// equals and hashCode contract, hash alike.
		String json = "{\"updateInterval\": 1, \"locations\": []}";
		LocationGroup a = new Gson().fromJson(json, LocationGroup.class);
		LocationGroup b = new Gson().fromJson(json, LocationGroup.class);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}

	/**
	 * Runs the main looper for up to ms of real time, or until the listener has `wanted` points;
	 * returns the points it got: repeats of one fix and the time-only first push (at 0, 0) left out.
	 */
	private static List<Location> play(RecordingListener listener, int wanted, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		List<Location> points = new ArrayList<>();
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// The list is rebuilt from all fixes each round, because the listener keeps appending
			// while the looper runs.
			points.clear();
			for (Location l : listener.fixes) {
				Location last = points.isEmpty() ? null : points.get(points.size() - 1);
				// Only consecutive repeats are dropped: latitudes 0, 47.3769, 47.3769, 47.377,
				// 47.3769 give three points, and that is how a restarted asset shows.
				if (l.getLatitude() != 0 && (last == null || last.getLatitude() != l.getLatitude())) {
					points.add(l);
				}
			}
			Thread.sleep(10);
		} while ((wanted == 0 || points.size() < wanted) && System.currentTimeMillis() < end);
		return points;
	}
}
