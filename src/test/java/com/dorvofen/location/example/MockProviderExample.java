package com.dorvofen.location.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.provider.PwLocationProvider;
import com.dorvofen.location.provider.PwLocationProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's use of the library, with Robolectric as its Android host: it plays the asset
 * example_walk.json through the mock provider and prints each location it gets. Run it with
 * {@code mvn -q test -Dtest=MockProviderExample}; it asserts nothing and is left out of {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
public class MockProviderExample {

	private static final String FLOOR_ID = "com.dorvofen.location.LocationExtras.FloorId";

	@Test
	public void walk() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		PwLocationProvider provider = new PwLocationProviderFactory().getPwMockLocationProvider(app,
				"example_walk.json", () -> System.out.println("mock locations are off"), false);

		PwLocationListener listener = new PwLocationListener() {
			@Override
			public void onLocationChanged(Location l) {
				Bundle extras = l.getExtras();
				Object floor = extras != null && extras.containsKey(FLOOR_ID) ? extras.getLong(FLOOR_ID) : "-";
				System.out.printf("latitude %.4f  longitude %.4f  accuracy %.0f m  floor id %s%n",
						l.getLatitude(), l.getLongitude(), l.getAccuracy(), floor);
			}

			@Override
			public void onConnectionFailed(PwConnectionResult result) {
				System.out.println("connection failed: " + result);
			}
		};
		provider.requestLocationUpdates(listener);
		// The app's main thread: run what the library posts to it, for 1.5 s.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		provider.removeLocationUpdates(listener);
	}
}
