package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.internal.Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Handles the storage and retrieval of the venue identifier and the hashed MAC address from
 * {@link android.content.SharedPreferences}.
 */
public final class VenueStore {
    /**
     * All stored values live in this one preferences file.
     */
    private static final String PREF = "com.dorvofen.maas.mac.hash.pref";

    private static final String PREF_VENUE_GUID = "com.dorvofen.maas.venue.guid";
    private static final String PREF_MAC_HASH = "com.dorvofen.maas.mac.hash.key";

    public VenueStore() {
    }

    /**
     * Starts the MARS upload for the venue guid and stores it.
     *
     * @param context application context
     * @param guid the venue guid to store
     * @return always <code>false</code>
     */
    public final boolean storeVenueGuid(Context context, String guid) {
        Bundle bundle = new Bundle();
        bundle.putString("ARG_VENUE_GUID", guid);

        // The upload starts before the guid is saved. It receives the guid through the bundle, not
        // from preferences.
        Utils.executeRunnableInCoreService(context, MarsUploader.class, bundle);

        SharedPreferences prefs = Utils.getSharedPreferences(context, PREF);
        // commit() writes synchronously and blocks until the write finishes.
        prefs.edit().putString(PREF_VENUE_GUID, guid).commit();

        return false;
    }

    /**
     * Retrieves the hashed MAC address from SharedPreferences if it exists, null otherwise.
     * 
     * @param context application context
     * @return String of hashed MAC address
     */
    public final String getMacHash(Context context) {
        SharedPreferences prefs = Utils.getSharedPreferences(context, PREF);
        // Null when no hash was saved.
        return prefs.getString(PREF_MAC_HASH, null);
    }

    /**
     * Stores the hash of a MAC address: the lowercase hex SHA-256 of the lowercased address. A
     * null address removes the stored hash.
     *
     * @param context application context
     * @param macAddress the MAC address posted to MARS
     */
    public final void storeMacHash(Context context, String macAddress) {
        SharedPreferences prefs = Utils.getSharedPreferences(context, PREF);
        prefs.edit().putString(PREF_MAC_HASH, macAddress == null ? null : hashMac(macAddress)).commit();
    }

    static String hashMac(String macAddress) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(macAddress.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks if a MAC address has been hashed
     *
     * @param context application context
     * @return <code>true</code> if the MAC address has been hashed 
     */
    public final boolean hasMacHash(Context context) {
        // An empty stored string counts the same as none.
        return !TextUtils.isEmpty(getMacHash(context));
    }
}
