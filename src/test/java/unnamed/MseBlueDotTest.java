/*
 * Tests the MSE location provider. Creating it starts a MARS device registration whose outcome
 * arrives as a local broadcast. Once a MAC hash is stored, requesting updates polls the server for
 * a blue dot every five seconds of main-looper time. The shadow wifi manager reports a fixed MAC,
 * so the expected hash is the server's hashOf(MAC). The remaining tests cover PwBlueDot's
 * parceling, age and coordinate mapping, and how MapEntity draws and hit-tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.bluedot.PwBlueDot;
import com.dorvofen.location.provider.PwLocationProvider;
import com.dorvofen.location.provider.PwLocationProviderFactory;
import com.dorvofen.location.provider.interceptor.PwFloorIdMapLocationInterceptor;
import com.dorvofen.standin.ServicesStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;

/** The MSE provider, its MARS registration and the blue dot entity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MseBlueDotTest {
	/**
	 * The MAC the shadow wifi reports. Registration sends it, and the stored hash is derived from
	 * it.
	 */
	static final String MAC = "0a:1b:2c:3d:4e:5f";
	static final String ERROR = "com.dorvofen.location.EXTRA_MARS_ERROR";
	static final String FLOOR = "com.dorvofen.location.LocationExtras.FloorId";

	Context context;
	ServicesStandIn server;
	/**
	 * The store reads and writes through the context, so it sees the MAC hash saved by the
	 * provider's registration.
	 */
	final VenueStore store = new VenueStore();
	/**
	 * This class does not extend the base class, so it reaches the base class's listener type
	 * through MapLoadingTest.
	 */
	final MapLoadingTest.AppListener app = new MapLoadingTest.AppListener();

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Each test gets a fresh server on the MARS port, which stop() shuts down.
		server = new ServicesStandIn(URI.create(Config.baseMarsUrl).getPort());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(MAC);
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	@After
	public void stop() {
		server.stop();
	}

	PwLocationProvider mseProvider() {
		// Building the provider is what starts registration, and "v1" is the venue GUID that
		// registration reports.
		return new PwLocationProviderFactory().getPwMseLocationProvider(context,
				new PwLocationProviderConnectivityDetector(), new PwFloorIdMapLocationInterceptor(new HashMap()), "v1");
	}

	/** Runs start and returns the MARS broadcast it leads to. */
	Intent marsBroadcast(Runnable start) throws Exception {
		// A one-element array lets the anonymous receiver hand its intent back to the enclosing
		// method.
		Intent[] received = new Intent[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				received[0] = intent;
			}
		};
		// Registered before start runs, because the broadcast could otherwise come and go before
		// the receiver exists.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				new IntentFilter("com.dorvofen.location.ACTION_MARS_DATA_RECEIVED"));
		start.run();
		SlTestBase.waitFor(() -> received[0] != null);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		return received[0];
	}

	@Test
	public void newMseProviderRegistersTheDeviceAndStoresItsMacHash() throws Exception {
		// The method reference fits Runnable, and the provider it builds is discarded.
		Intent broadcast = marsBroadcast(this::mseProvider);

		// Success is shown by the absence of the error extra.
		assertFalse(broadcast.hasExtra(ERROR));
		assertEquals(1, server.getRegistrations().size());
		JsonObject app = server.getRegistrations().get(0).getAsJsonObject("app");
		assertEquals(context.getPackageName(), app.get("clientId").getAsString());
		assertEquals("v1", app.get("venueGuid").getAsString());
		// The server keys stored devices by the MAC's hash.
		assertEquals(MAC, server.getDevice(ServicesStandIn.hashOf(MAC)).get("macAddress").getAsString());
		assertEquals(ServicesStandIn.hashOf(MAC), store.getMacHash(context));
	}

	@Test
	public void marsPayloadsOfTwoAppsDiffer() {
		DeviceInfo device = new DeviceInfo("b", "d", "i", MAC, "p");
		// The payloads differ only in client id, so equality must take the app identifier into
		// account.
		assertNotEquals(new MarsPayload(new AppIdentifier("app1", "v1"), device, "t"),
				new MarsPayload(new AppIdentifier("app2", "v1"), device, "t"));
	}

	@Test
	public void registrationBroadcastsA404OrANetworkErrorAsTheErrorExtra() throws Exception {
		server.setMarsStatus(404);
		// Storing a venue GUID also triggers registration. A 404 comes back as error 404, and no
		// MAC hash is kept.
		assertEquals(404, marsBroadcast(() -> store.storeVenueGuid(context, "v1")).getIntExtra(ERROR, -1));
		assertFalse(store.hasMacHash(context));

		server.stop();
		// With the server stopped, the network failure arrives as error extra 0.
		assertEquals(0, marsBroadcast(() -> store.storeVenueGuid(context, "v1")).getIntExtra(ERROR, -1));
	}

	@Test
	public void pollingDeliversTheServersBlueDotEveryFiveSecondsUntilRemoved() throws Exception {
		// With a hash already stored the provider can poll straight away, and the server answers
		// for that hash and venue v1.
		store.storeMacHash(context, MAC);
		server.setBlueDot(ServicesStandIn.hashOf(MAC), "v1", 33.5, -84.25, 7);
		PwLocationProvider provider = mseProvider();

		provider.requestLocationUpdates(app);
		SlTestBase.waitFor(() -> !app.locations.isEmpty());
		Location first = app.locations.get(0);
		// The server's floor 7 arrives as a long extra under FLOOR.
		assertArrayEquals(new double[] {33.5, -84.25, 3.5052, 7},
				new double[] {first.getLatitude(), first.getLongitude(), first.getAccuracy(), first.getExtras().getLong(FLOOR)}, 1e-6);

		server.setBlueDot(ServicesStandIn.hashOf(MAC), "v1", 33.75, -84.5, 8);
		// 4.9 s of looper time, a real 200 ms pause for any background request, then a drained
		// looper must still leave a single location, so the poll has not run early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.locations.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The last 100 ms brings looper time to 5 s, and the second poll delivers the moved dot on
		// floor 8.
		SlTestBase.waitFor(() -> app.locations.size() == 2);
		assertEquals(33.75, app.locations.get(1).getLatitude(), 1e-6);
		assertEquals(8, app.locations.get(1).getExtras().getLong(FLOOR));

		provider.removeLocationUpdates(app);
		int requests = server.getBlueDotRequestCount();
		// After removal, 15 s of looper time, three polling intervals, must send no further blue
		// dot requests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Thread.sleep(200);
		assertEquals(requests, server.getBlueDotRequestCount());
		assertTrue(app.failures.isEmpty());
	}

	@Test
	public void pollingFailsWith8WithoutMacHashAndWith7WhenTheServerIsDown() throws Exception {
		// The 404 leaves no MAC hash stored. Building the provider inside marsBroadcast makes the
		// test wait for that outcome before asking for updates.
		server.setMarsStatus(404);
		PwLocationProvider[] provider = new PwLocationProvider[1];
		marsBroadcast(() -> provider[0] = mseProvider());
		provider[0].requestLocationUpdates(app);
		SlTestBase.waitFor(() -> !app.failures.isEmpty());
		// Without a hash, polling reports 8 and never contacts the server.
		assertEquals(8, (int) app.failures.get(0));
		assertEquals(0, server.getBlueDotRequestCount());

		store.storeMacHash(context, MAC);
		server.stop();
		// Now a hash exists but the server is down, so the poll 5 s later reports 7 and still no
		// location arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SlTestBase.waitFor(() -> app.failures.size() == 2);
		assertEquals(7, (int) app.failures.get(1));
		assertTrue(app.locations.isEmpty());
	}

	@Test
	public void blueDotParcelsItsFieldsAgesPastAMinuteAndMapsTheReferencePointToItsMsePoint() throws Exception {
		server.setBlueDot("h", "v1", 33.5, -84.25, 7);
		// The request body is given as JSON text holding the hash and venue, and fetchLocation
		// performs the GET against the location URL.
		PwBlueDot dot = ((BlueDotService) ServerUtilities.getRestService(context, "{\"macAddress\":\"h\",\"venueGuid\":\"v1\"}",
				Config.baseLocationUrl, "GET", BlueDotService.class)).fetchLocation();
		dot.setBuildingId(5);
		dot.setLevel(2);
		Location reference = new Location("gps");
		reference.setLatitude(33.773681640625);
		reference.setLongitude(-84.32725524902344);
		// With this reference location and argument 1, the dot's x and y come out at 47.1 and
		// 99.9, within 0.001.
		dot.setCoordinates(reference, 1);
		assertArrayEquals(new float[] {47.1f, 99.9f}, new float[] {dot.x, dot.y}, 1e-3f);

		Parcel parcel = Parcel.obtain();
		dot.writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed, or CREATOR would start reading at the end of the
		// written data.
		parcel.setDataPosition(0);
		PwBlueDot copy = PwBlueDot.CREATOR.createFromParcel(parcel);
		// equals must hold across the parcel copy, which also carries the building id and level
		// set above.
		assertEquals(dot, copy);
		assertEquals(33.5, copy.getLocation().latitude, 0);

		assertFalse(dot.isOld());
		// A fresh dot is not old, and one timestamped 61 s back is.
		assertTrue(new PwBlueDot(System.currentTimeMillis() - 61_000).isOld());
	}

	@Test
	public void mapEntityTakesItsBoundsFromTheDrawnBitmapAndDrawsNothingWithoutOne() {
		int[] drawn = new int[1];
		// The Canvas subclass counts drawBitmap calls and ignores drawRect, so drawing needs no
		// real surface.
		Canvas canvas = new Canvas() {
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn[0]++;
			}

			public void drawRect(RectF rect, Paint paint) {
			}
		};
		MapEntity entity = new MapEntity();
		// Without a bitmap, draw draws nothing and leaves no bounds, so containsPoint is false.
		entity.draw(canvas, 10, 20, null, true);
		assertEquals(0, drawn[0]);
		assertNull(entity.getBoundingBox());
		assertFalse(entity.containsPoint(10, 20));

		entity.setBitmap(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
		entity.draw(canvas, 10, 20, null, true);
		assertEquals(1, drawn[0]);
		// The bounds are the bitmap's size placed at the draw position: 10 + 32 = 42 and 20 + 48 =
		// 68. That puts (41, 67) inside and x 43 outside.
		assertEquals(new RectF(10, 20, 42, 68), entity.getBoundingBox());
		assertTrue(entity.containsPoint(41, 67));
		assertFalse(entity.containsPoint(43, 30));
	}
}
