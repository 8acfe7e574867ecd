package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Caches map files (.slm) in the app's files directory. All cached map files
 * are removed when the SDK version differs from the one stored on the
 * previous run, and older cached versions of a map are removed when the map
 * is fetched.
 */
public final class MapFileCache extends MapDownloader {
    Context context;


    /**
     * Deletes every .slm file when no previous version is stored, or when the stored version
     * differs from the current one.
     */
    public MapFileCache(Context c) {
        context = c;

        // Check to see if we should clear the map files on the first run for a changed sdkVersion
        AppPrefs prefs = AppPrefs.get(context);

        SdkVersion prevVersion = null;
        if (prefs.preferences.contains("SLSdkVersion")) {
            String prevVersionString = prefs.preferences.getString("SLSdkVersion", null);
            if (prevVersionString != null) {
                prevVersion = new SdkVersion(prevVersionString);  // try parse version
            }
        }

        SdkVersion curVersion = Settings.get().sdkVersion;

        if (prevVersion == null || curVersion.compareTo(prevVersion) != 0) { // Old version doesn't match new version
            // Delete all .slm files
            String[] files = context.fileList();

            for (int j = 0; j < files.length; j++) {
                if (!files[j].endsWith(".slm")) {
                    continue;
                }
                context.deleteFile(files[j]);
            }

            // The new version is stored only after deletion, so the next construction with the
            // same version keeps the files.
            SharedPreferences.Editor ed = AppPrefs.get(context).preferences.edit();
            ed.putString("SLSdkVersion", curVersion.toString());
            ed.commit();
        }
    }


    /**
     * Downloads the map if the remote version is newer than the cached one,
     * then deletes cached files of the map that are older than the latest
     * cached version.
     *
     * @param mapId      identifier of the map to fetch
     * @param customerId customer context identifier
     * @param apiKey     map service API key
     * @return the downloaded map version, else the latest cached version
     * @throws SdkException if a download is needed but there is no connection
     */
    public final Integer fetchMap(String mapId, String customerId, String apiKey) throws SdkException {
        // When offline, remote is -1, so no download is tried and the newest cached version is
        // returned. That is -1 if nothing is cached. Example: cached 3 and remote 5 downloads;
        // remote 3 does not.
        int remote = remoteVersion(mapId, customerId, apiKey);
        boolean needsUpdate = (remote >= 0 && remote > findLatestVersion(mapId));
        Integer downloadVersion = null;

        if (needsUpdate) {
            // Connectivity is checked again, because it can drop after the version lookup.
            if (!isConnected()) {
                throw new SdkException("Not Connected to internet!");
            }
            downloadVersion = download(mapId, customerId, apiKey, context.getFilesDir()).intValue();
        }
        if (downloadVersion == null) {
            downloadVersion = findLatestVersion(mapId);
        }

        // delete cached files of this map that are older than the latest cached version
        int latestVersion = findLatestVersion(mapId);
        String[] files = context.fileList();
        for (int i = 0; i < files.length; i++) {
            // Only files older than the newest cached version are deleted.
            if (isFileOf(files[i], mapId) && fileVersion(files[i]) < latestVersion) {
                context.deleteFile(files[i]);
            }
        }
        return downloadVersion;
    }


    // find current version stored in cache if available, else -1
    private int findLatestVersion(String mapID) {
        String[] files = context.fileList();
        int currentVersion = -1;
        for (int i = 0; i < files.length; i++) {
            if (isFileOf(files[i], mapID)) {
                int fileVersion = fileVersion(files[i]);
                if (fileVersion > currentVersion) {
                    currentVersion = fileVersion;
                }
            }
        }
        return currentVersion;
    }


    // a file of the map is <mapId>_<version>.slm: the name before the last '_' is its id
    private boolean isFileOf(String fileName, String mapId) {
        return fileName.startsWith(mapId) && fileName.lastIndexOf('_') == mapId.length() && fileName.endsWith(".slm");
    }


    /**
     * Returns remote version if connected to internet. If not connected, -1 returned.
     *
     * @param mapId      map identifier
     * @param customerId customer context identifier
     * @param apiKey     map service API key
     */
    @Override
    protected final int remoteVersion(String mapId, String customerId, String apiKey) {
        // When offline, returns -1 without calling the remote lookup.
        return (isConnected()) ? super.remoteVersion(mapId, customerId, apiKey) : -1;
    }

    private boolean isConnected() {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = mgr.getActiveNetworkInfo();
        // Both no active network and a network that is not connected count as offline.
        if (i == null || !i.isConnected()) {
            return false;
        }
        return true;
    }
}
