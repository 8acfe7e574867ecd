/*
 * Checks what the position engine records and uploads: a trajectory of confirmed locations and the
 * wifi scans taken at them. These are sent once navigation runs with positionEngineEnabled set.
 * Time moves forward through the main looper's idleFor, and steps are posted straight to
 * NavigationEventBus instead of coming from sensors. Two further tests use SampleBuffer and
 * WifiScanBuffer directly, covering their blocking waits and the spacing and confirmation rules by
 * which they accept entries.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The package is instrumented so that its clock (TimeUtil) is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed")
public class RecordingTest extends SlTestBase {

	/**
	 * Moves the main looper's clock forward, which TimeUtil and so the buffers' timestamps follow.
	 */
	private void later(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void steps(int count) {
		for (int i = 0; i < count; i++) {
			// Posts step events on the bus as though they had been detected, with no sensor input.
			NavigationEventBus.post(NavigationEvent.motionType(MotionType.STEP.value()));
		}
	}

	@Test
	public void confirmedWifiLocationsAndScansAreUploaded() throws Exception {
		// The global flag is only on while the first manager is created. The finally turns it off
		// again for later tests.
		Settings.get().positionEngineEnabled = true; // set before the first manager, and kept
		try {
			startedProvider(new AppListener());
		} finally {
			Settings.get().positionEngineEnabled = false;
		}
		for (int i = 0; i < 25; i++) {
			later(3);
			steps(i % 3);
			// Rounds run 3 s apart and cycle with i % 3 through AP1/AP2 readings of -40/-70,
			// -50/-60 and -60/-50. Those match 0, 5 and 10 m north, with i % 3 steps posted before
			// each scan.
			scan("aa:aa:aa:aa:aa:01", -40 - 10 * (i % 3), "aa:aa:aa:aa:aa:02", -70 + 10 * (i % 3));
		}
		later(1);
		// This scan comes only 1 s after the previous one, and the wait and the later check expect
		// exactly 25 scan uploads, not 26.
		scan("aa:aa:aa:aa:aa:01", -50, "aa:aa:aa:aa:aa:02", -60);
		waitFor(() -> server.getTrajectoryUploads().size() == 1 && server.getWifiScanUploads().size() == 25);
		managers.get(0).stopNavigation();

		JsonObject trajectory = JsonParser.parseString(server.getTrajectoryUploads().get(0)).getAsJsonObject();
		assertEquals("M", trajectory.get("mapId").getAsString());
		assertEquals("mv-3", trajectory.get("mapVersionId").getAsString());
		assertEquals("C", trajectory.get("custId").getAsString());
		assertEquals("2.4.0", trajectory.get("sdkVersion").getAsString());
		assertTrue(trajectory.has("uid"));
		JsonArray states = trajectory.getAsJsonArray("navStateArray");
		assertEquals(25, states.size());
		for (int i = 0; i < 25; i++) {
			JsonObject state = states.get(i).getAsJsonObject();
			assertEquals(i == 0 ? 0 : i % 3, state.get("steps").getAsInt());
			// Each state's latitude is the round's fix, 5 × (i % 3) m north of 47.0 converted to
			// degrees.
			assertEquals(47.0 + 5 * (i % 3) / METRES_PER_DEGREE, state.get("latitude").getAsDouble(), 1e-6);
		}

		assertEquals(25, server.getWifiScanUploads().size());
		JsonObject scans = JsonParser.parseString(server.getWifiScanUploads().get(1)).getAsJsonObject();
		// Upload 1 is the scan at 5 m north on floor 0, and its first entry carries the SSID,
		// level and frequency that scan() reports.
		assertEquals(47.0 + 5 / METRES_PER_DEGREE, scans.get("latitude").getAsDouble(), 1e-6);
		assertEquals(0, scans.get("floorNr").getAsInt());
		JsonObject access = scans.getAsJsonArray("wifiArray").get(0).getAsJsonObject();
		assertEquals("aa:aa:aa:aa:aa:01", access.get("bssid").getAsString());
		assertEquals("net0", access.get("ssid").getAsString());
		assertEquals(-50, access.get("level").getAsInt());
		assertEquals(2412, access.get("frequency").getAsInt());

		// navigation started again uploads again
		managers.get(0).startNavigation();
		later(3);
		scan("aa:aa:aa:aa:aa:01", -50, "aa:aa:aa:aa:aa:02", -60);
		// After restarting navigation, one more scan 3 s later raises the scan uploads to 26.
		waitFor(() -> server.getWifiScanUploads().size() == 26);
		assertEquals(26, server.getWifiScanUploads().size());
	}

	@Test
	public void waitingForAnUploadOutlastsAStrayWakeUpAndEndsOnInterrupt() throws Exception {
		SampleBuffer samples = new SampleBuffer();
		WifiScanBuffer scans = new WifiScanBuffer();
		Object[] got = new Object[4];
		Thread waiting = new Thread(() -> {
			got[0] = samples.awaitFirstSample();
			got[1] = Thread.interrupted();
			got[2] = scans.awaitFirstScan();
			got[3] = Thread.interrupted();
		});
		waiting.start();
		// The same check runs against each buffer in turn, first for the sample wait and then for
		// the scan wait.
		for (Object buffer : new Object[] { samples, scans }) {
			Thread.sleep(100);
			synchronized (buffer) {
				// notifyAll with nothing added must not end the wait, so the thread is still alive
				// afterwards.
				buffer.notifyAll();
			}
			Thread.sleep(100);
			assertTrue(waiting.isAlive());
			// The interrupt must end the wait with null and leave the interrupt flag set.
			// Thread.interrupted reads the flag and clears it before the next wait begins.
			waiting.interrupt();
		}
		waiting.join(1000);
		assertArrayEquals(new Object[] { null, true, null, true }, got);
	}

	@Test
	public void buffersTakeOnlyConfirmedUpdatesSpacedByTheirInterval() {
		IndoorLocation location = new IndoorLocation(47, 8, 0, 0);
		WifiScanBuffer scans = new WifiScanBuffer();
		scans.addScan(null, IndoorLocationInfo.UNCONFIRMED);
		later(1);
		scans.addScan(null, IndoorLocationInfo.CONFIRMED);
		assertEquals(0, scans.scanCount());
		later(1);
		// The confirmed scan 1 s after the unconfirmed one is dropped and the one at 2 s is kept,
		// so spacing is measured from a scan that was not stored.
		scans.addScan(null, IndoorLocationInfo.CONFIRMED);
		assertEquals(1, scans.scanCount());

		SampleBuffer samples = new SampleBuffer();
		long start = TimeUtil.nowMillis();
		for (int i = 1; i <= 4000; i++) {
			samples.addSample(start + 2000L * i, null, 0, 0, IndoorLocationInfo.UNCONFIRMED, MotionType.STEP);
			// Each 2 s tick adds an unconfirmed step sample and then a confirmed location sample
			// with the same timestamp.
			samples.addSample(start + 2000L * i, location, 3, 0, IndoorLocationInfo.CONFIRMED, MotionType.NONE);
		}
		samples.addSample(start + 2000L * 4001, location, 3, 0, IndoorLocationInfo.CONFIRMED, MotionType.NONE);
		// 4001 confirmed samples 2 s apart leave 2001 entries, so only those 4 s apart are kept.
		// The steps from dropped and unconfirmed samples are carried into the kept ones, and all
		// 4000 are accounted for.
		assertEquals(2001, samples.sampleCount());
		int steps = 0;
		for (Object sample : samples.samples) {
			steps += ((LocationSample) sample).steps;
		}
		assertEquals(4000, steps);
		samples.addSample(start + 2000L * 4002, location, 3, 0, IndoorLocationInfo.CONFIRMED, MotionType.NONE);
		// 2 s after the last kept sample is too soon, but 4 s after it is accepted.
		assertEquals(2001, samples.sampleCount());
		samples.addSample(start + 2000L * 4003, location, 3, 0, IndoorLocationInfo.CONFIRMED, MotionType.NONE);
		assertEquals(2002, samples.sampleCount());
	}
}
