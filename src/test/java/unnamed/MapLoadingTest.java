package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.PwLocationProvider;
import com.dorvofen.location.provider.PwLocationProviderFactory;
import com.dorvofen.location.provider.interceptor.PwFloorIdMapLocationInterceptor;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapLoadingTest extends SlTestBase {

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

	@Test
	public void slProviderLoadsTheMapOfItsApiKeyAndStartsNavigation() throws Exception {
		PwSlLocationManager manager = new PwSlLocationManager(context, KEY, context.getPackageName());
		managers.add(manager);
		PwLocationProvider provider = new PwLocationProviderFactory().getPwSlLocationProvider(context,
				new PwLocationProviderConnectivityDetector(), new PwFloorIdMapLocationInterceptor(new HashMap()), manager);
		AppListener app = new AppListener();
		provider.requestLocationUpdates(app);
		RecordingListener listener = new RecordingListener();
		waitFor(() -> { manager.registerListener(listener); manager.unregisterListener(listener); return listener.loaded; });

		assertTrue(listener.loaded);
		assertEquals("mv-3", manager.getMapVersionId());
		assertEquals("M", LocationManager2.getMapSource(context));
		assertTrue(Arrays.asList(context.fileList()).contains("M_3.slm"));
		assertTrue(StatusManager.lastWifiScanRequest > 0);
	}
}
