/*
 * Exercises the qc location provider from PwLocationProviderFactory together with the floor-id
 * interceptor, the connectivity detector and PwQcLocationManager. JUnit makes a new test object
 * for each test, so every test gets fresh fields. Fixes are injected through the shadowed platform
 * LocationManager, where the interceptor is the only listener; it forwards to the app listener
 * that was requested last. The other tests check null managers, availability, the EULA setting and
 * the detector's GPS, Wi-Fi and Bluetooth reports.
 */
package com.dorvofen.location.provider;

import static com.dorvofen.location.provider.RecordingListener.FLOOR_ID;
import static com.dorvofen.location.provider.RecordingListener.deliver;
import static com.dorvofen.location.provider.RecordingListener.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.provider.interceptor.PwFloorIdMapLocationInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.IzatCapabilities;
import unnamed.LocationException;

@RunWith(RobolectricTestRunner.class)
public class QcProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = app.getSystemService(LocationManager.class);
	private final ShadowLocationManager platform = shadowOf(locationManager);
	private final PwLocationProviderConnectivityDetector detector = new PwLocationProviderConnectivityDetector();
	/**
	 * Map index 2 becomes floor id 42; other indexes pass through without a floor id.
	 */
	private final PwFloorIdMapLocationInterceptor interceptor = new PwFloorIdMapLocationInterceptor(new HashMap<>(Map.of("2", 42L)));
	private final PwQcLocationManager qc = new PwQcLocationManager(app);

	/**
	 * Takes the two managers as arguments so that a test can pass null for either one.
	 */
	private PwLocationProvider qcProvider(LocationManager lm, PwQcLocationManager qcManager) {
		return new PwLocationProviderFactory().getPwQcLocationProvider(app, detector, interceptor, lm, qcManager);
	}

	@Test
	public void qcFixesReachTheLatestListenerThroughTheInterceptorUntilRemoved() {
		PwLocationProvider provider = qcProvider(locationManager, qc);
		RecordingListener first = new RecordingListener();
		RecordingListener second = new RecordingListener();

		provider.requestLocationUpdates(first);
		// The platform holds the interceptor, not the app listener.
		assertEquals(List.of(interceptor), platform.getLocationUpdateListeners());
		deliver(platform, fix(1, 1, "2", 0));
		// Requesting for another listener replaces the first, without adding a second platform
		// listener; the next fix goes only to second.
		provider.requestLocationUpdates(second);
		assertEquals(List.of(interceptor), platform.getLocationUpdateListeners());
		deliver(platform, fix(2, 2, null, 10));
		// After second is removed, the fix at t=20 reaches neither listener.
		provider.removeLocationUpdates(second);
		deliver(platform, fix(3, 3, null, 20));

		// first got only the mapped fix, with floor id 42 added; second got only the fix at
		// latitude 2.
		assertEquals(1, first.fixes.size());
		assertEquals(42L, first.fixes.get(0).getExtras().getLong(FLOOR_ID));
		assertEquals(1, second.fixes.size());
		assertEquals(2, second.fixes.get(0).getLatitude(), 0);
	}

	@Test
	public void qcRefusesAMissingManager() {
		assertThrows(IllegalArgumentException.class, () -> qcProvider(null, qc));
		assertThrows(IllegalArgumentException.class, () -> qcProvider(locationManager, null));
	}

	@Test
	public void qcIsUnavailableWithGpsOffAndWithoutIzatConfiguration() {
		// Even with the EULA setting at 1, the provider must report unavailable, with GPS off and
		// on.
		Settings.Secure.putString(app.getContentResolver(), "enhLocationServices_on", "1");
		PwLocationProvider provider = qcProvider(locationManager, qc);
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(provider.isAvailable());
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertFalse(provider.isAvailable());
	}

	@Test
	public void eulaIsAcceptedOnlyForOneAndIzatRefusesNull() {
		// Unset and 0 both read as not accepted; only 1 counts as accepted.
		assertFalse(qc.isEulaAccepted());
		Settings.Secure.putString(app.getContentResolver(), "enhLocationServices_on", "0");
		assertFalse(qc.isEulaAccepted());
		Settings.Secure.putString(app.getContentResolver(), "enhLocationServices_on", "1");
		assertTrue(qc.isEulaAccepted());
		assertThrows(LocationException.class, () -> IzatCapabilities.getInstance(null));
	}

	@Test
	public void detectorReportsGpsWifiAndBluetooth() {
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(detector.isGpsEnabled(app));
		platform.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(detector.isGpsEnabled(app));

		// Connected and connecting both count as Wi-Fi up, disconnected does not; the state name
		// is the assertion message, so a failure names its case.
		boolean[] expected = {true, true, false};
		NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED};
		for (int i = 0; i < states.length; i++) {
			shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
					ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, states[i]));
			assertEquals(states[i].name(), expected[i], detector.isWifiConnectedOrConnecting(app));
		}

		// Toggling the default adapter's shadow flips isBluetoothEnabled.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		assertTrue(detector.isBluetoothEnabled());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertFalse(detector.isBluetoothEnabled());
	}
}
