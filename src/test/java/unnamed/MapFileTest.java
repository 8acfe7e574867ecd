/*
 * Checks the map file cache and the map parser. fetchMap is called with a map id, a second id and
 * the base class's KEY, and each test checks the version returned and which files named
 * id_version.slm stay in the app's private files directory. The server inherited from the base
 * class starts out serving version 3 of map M, as the first assertion shows. Tests change what it
 * serves or cut connectivity before fetching. The parsing tests give IndoorMap the bytes of
 * mapFile() directly, whole or with one field cut out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapFileTest extends SlTestBase {

	/**
	 * Names of the files in the app's private storage, where getFileStreamPath also puts the
	 * cached map files.
	 */
	private List<String> files() {
		return Arrays.asList(context.fileList());
	}

	/**
	 * Clearing the shadow's active network info makes the connectivity manager report no
	 * connection, which is how the cache is made to see itself as offline.
	 */
	private void goOffline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void fetchMapDownloadsNewerVersionsAndKeepsOnlyTheNewest() throws Exception {
		// Version 3 is what the server holds at first. After version 4 is put and a fresh cache
		// fetches again, M_4.slm must replace M_3.slm rather than sit beside it.
		assertEquals(Integer.valueOf(3), new MapFileCache(context).fetchMap("M", "C", KEY));
		server.putMap(KEY, "M", "C", 4, mapFile());
		assertEquals(Integer.valueOf(4), new MapFileCache(context).fetchMap("M", "C", KEY));
		assertTrue(files().contains("M_4.slm"));
		assertFalse(files().contains("M_3.slm"));
	}

	@Test
	public void fetchMapLeavesTheFilesOfMapsWhoseIdsContainItsOwnAlone() throws Exception {
		MapFileCache cache = new MapFileCache(context);
		// M2 begins with M and OM ends with it, so a prefix or substring match when old versions
		// of M are deleted would remove one of them. Both files must survive the fetch.
		new FileOutputStream(context.getFileStreamPath("M2_9.slm")).close();
		new FileOutputStream(context.getFileStreamPath("OM_1.slm")).close();
		assertEquals(Integer.valueOf(3), cache.fetchMap("M", "C", KEY));
		assertTrue(files().containsAll(Arrays.asList("M_3.slm", "M2_9.slm", "OM_1.slm")));
	}

	@Test
	public void offlineFetchGivesTheCachedVersionOrNone() throws Exception {
		goOffline();
		// With no network and no cached file the fetch returns -1 instead of throwing. Once an
		// M_3.slm exists, even an empty one, version 3 is returned.
		assertEquals(Integer.valueOf(-1), new MapFileCache(context).fetchMap("M", "C", KEY));
		new FileOutputStream(context.getFileStreamPath("M_3.slm")).close();
		assertEquals(Integer.valueOf(3), new MapFileCache(context).fetchMap("M", "C", KEY));
	}

	@Test(expected = SdkException.class)
	public void anUpdateNeededWhileTheConnectionDropsFails() throws Exception {
		// The hook cuts connectivity when the version request arrives. With no local copy to fall
		// back on, the fetch must raise SdkException.
		server.onMapVersionRequest(this::goOffline);
		new MapFileCache(context).fetchMap("M", "C", KEY);
	}

	@Test
	public void aChangedSdkVersionClearsTheCachedMaps() throws Exception {
		// Constructing twice with the same SDK version leaves the cached M_2.slm in place.
		new MapFileCache(context);
		new FileOutputStream(context.getFileStreamPath("M_2.slm")).close();
		new MapFileCache(context);
		assertTrue(files().contains("M_2.slm"));

		// A different version stored under SLSdkVersion makes the next construction delete the
		// cached maps.
		AppPrefs.get(context).preferences.edit().putString("SLSdkVersion", "1.9.0").commit();
		new MapFileCache(context);
		assertFalse(files().contains("M_2.slm"));
	}

	@Test
	public void theMapParsesWithItsNetworkFingerprintsAndTransformations() throws Exception {
		IndoorMap map = new IndoorMap(new ByteArrayInputStream(mapFile()));
		assertEquals(7, map.nodes.size());
		assertEquals(6, map.links.size());
		assertEquals(Arrays.asList(0, 1), map.floors);
		assertEquals(3, map.wifiLinks.size());
		// Bssid is used as a map key, so lookups depend on its equals and hashCode. Access point
		// 02 belongs to wifi links 1 and 5.
		assertEquals(Arrays.asList(1, 5), map.wifiLinkIdsByBssid.get(new Bssid("AA:AA:AA:AA:AA:02")));
		// Within a wifi link, each BSSID maps to a list of short readings, three of them for this
		// link and address.
		assertEquals(Arrays.asList((short) -4000, (short) -5000, (short) -6000),
				((WifiLinkInfo) map.wifiLinks.get(1)).rssiByBssid.get(new Bssid("aa:aa:aa:aa:aa:01")));
		// The only transformation, for floor 0, is cast to its concrete type to read level id 100.
		MicelloTransformation floor0 = (MicelloTransformation) map.transformationList.transformations.get(0);
		assertEquals(100, floor0.micelloLevelId);
		assertEquals(1, map.transformationList.transformations.size());
		assertEquals(1, map.endPosition.floorNr);
		assertTrue(map.hasStartAndEnd());
		Link link = (Link) map.links.get(4);
		assertEquals(10.0, link.locA.x, 0);
		assertEquals(30.0, link.locA.y, 0);
	}

	@Test
	public void aMissingFieldFailsTheParse() throws IOException {
		// Each case removes one field by exact text replacement. If a string stops matching the
		// fixture's formatting, the replace does nothing, the parse succeeds and the test fails.
		String map = new String(mapFile(), "UTF-8");
		assertParseFailsNaming(map.replace("\"y\": 30, ", ""), "y field is missing");
		assertParseFailsNaming(map.replace("\"scale\": 2.0,", ""), "scale field is missing");
		assertParseFailsNaming(map.replace("\"latitude\": 47.0, \"longitude\": 8.0 }", "\"latitude\": 47.0 }"),
				"longitude field is missing");
	}

	private static void assertParseFailsNaming(String json, String message) {
		try {
			new IndoorMap(new ByteArrayInputStream(json.getBytes()));
			fail("parsed without " + message);
		} catch (MapParseException e) {
			// The parser wraps the underlying error, so the cause's message is what names the
			// missing field.
			assertNotNull(e.getCause());
			assertEquals(message, e.getCause().getMessage());
		}
	}
}
