package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the map service (under serverURL) for a map's newest version and downloads it as
 * &lt;mapId&gt;_&lt;version&gt;.slm.
 */
public class MapDownloader {
	/** The map service's base: Config.baseLocationUrl, or the server URL of the manager loading. */
	String serverURL = Config.baseLocationUrl;

	HttpURLConnection open(String path, String mapId, String customerId, String apiKey) throws IOException {
		return get(serverURL + "/maps/" + URLEncoder.encode(mapId, "UTF-8") + path
				+ "?customerId=" + URLEncoder.encode(String.valueOf(customerId), "UTF-8")
				+ "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8"));
	}

	/**
	 * A GET of the map service that answered 200; any other answer is an IOException naming it.
	 */
	static HttpURLConnection get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != 200) {
			throw new IOException("map service answered " + connection.getResponseCode() + " for " + url.split("\\?")[0]);
		}
		return connection;
	}

	/**
	 * The newest version of the map on the server, or -1 when it cannot be asked.
	 */
	protected int remoteVersion(String mapId, String customerId, String apiKey) {
		try (InputStream in = open("/version", mapId, customerId, apiKey).getInputStream()) {
			return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Downloads the newest version of the map into dir and returns that version.
	 */
	protected Integer download(String mapId, String customerId, String apiKey, File dir) throws SdkException {
		try {
			HttpURLConnection connection = open("/file", mapId, customerId, apiKey);
			int version = Integer.parseInt(connection.getHeaderField("X-Map-Version"));
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(dir, fileName(mapId, version)))) {
				in.transferTo(out);
			}
			return version;
		} catch (IOException | RuntimeException e) {
			throw new SdkException("Map download failed: " + e.getMessage());
		}
	}

	/**
	 * The file of a map version: &lt;mapId&gt;_&lt;version&gt;.slm.
	 */
	static String fileName(String mapId, int version) {
		return mapId + "_" + version + ".slm";
	}

	/**
	 * The version in a file name &lt;mapId&gt;_&lt;version&gt;.slm.
	 */
	protected int fileVersion(String fileName) {
		return Integer.parseInt(fileName.substring(fileName.lastIndexOf('_') + 1, fileName.length() - ".slm".length()));
	}
}
