/*
 * Checks the floor-id interceptor on its own: fixes go straight into onLocationChanged, and a
 * RecordingListener, set as its downstream listener, collects them.
 */
package com.dorvofen.location.provider;

import static com.dorvofen.location.provider.RecordingListener.FLOOR_ID;
import static com.dorvofen.location.provider.RecordingListener.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;

import com.dorvofen.location.provider.interceptor.PwFloorIdMapLocationInterceptor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorIdMapLocationInterceptorTest {

	@Test
	public void mappedIndexGetsFloorIdUnmappedPassesPlainNullIsDropped() {
		PwFloorIdMapLocationInterceptor interceptor = new PwFloorIdMapLocationInterceptor(Map.of("2", 42L));
		RecordingListener app = new RecordingListener();
		interceptor.setPwLocationListener(app);

		// Map index 2 is in the map, so this fix should arrive with floor id 42. Index 5 is not,
		// so that fix should arrive without the key. The null fix should not arrive at all.
		interceptor.onLocationChanged(fix(1, 1, "2", 0));
		interceptor.onLocationChanged(fix(2, 2, "5", 0));
		interceptor.onLocationChanged((Location) null);

		assertEquals(2, app.fixes.size());
		assertEquals(42L, app.fixes.get(0).getExtras().getLong(FLOOR_ID));
		assertFalse(app.fixes.get(1).getExtras().containsKey(FLOOR_ID));
	}
}
