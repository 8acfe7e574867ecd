package com.dorvofen.location.provider;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLocationManager;

/** The app's listener in the provider tests: keeps every fix it gets. */
class RecordingListener implements PwLocationListener {
	static final String FLOOR_ID = "com.dorvofen.location.LocationExtras.FloorId";

	final List<Location> fixes = new ArrayList<>();

	@Override
	public void onLocationChanged(Location location) {
		fixes.add(location);
	}

	@Override
	public void onConnectionFailed(PwConnectionResult connectionResult) {
	}

	/** A GPS fix at lat/lng taken t seconds into the clock, with mapIndex in its extras if given. */
	static Location fix(double lat, double lng, String mapIndex, int t) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(t * 1000L);
		l.setElapsedRealtimeNanos(t * 1_000_000_000L);
		if (mapIndex != null) {
			Bundle b = new Bundle();
			b.putString("mapIndex", mapIndex);
			l.setExtras(b);
		}
		return l;
	}

	/** The platform delivers the fix, and the app's main looper runs what that posted. */
	static void deliver(ShadowLocationManager platform, Location fix) {
		platform.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
