/*
 * Posts the device's network details and the current app/venue pair to MARS, then announces
 * completion with a local broadcast. run gathers device data from the core session, lowercases the
 * MAC, wraps everything in a MarsPayload and sends it. The MAC hash is saved through VenueStore
 * only after send returns, and BlueDotFetchTask later needs that hash. The broadcast goes out on
 * every path, carrying an error status only for a 404 or a network error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.SessionData;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.core.internal.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runnable responsible for uploading data to MARS. This is run in the core service
 * and broadcasts an intent with status information once finished.
 */
public class MarsUploader implements Runnable {
    static private final String logTag = MarsUploader.class.getSimpleName();

    private Context context;
    private String venueGuid;

    public MarsUploader(Context context, Bundle bundle) {
        this.context = context;
        // The venue guid arrives under the key that VenueStore.storeVenueGuid puts in the bundle.
        this.venueGuid = bundle.getString("ARG_VENUE_GUID");
    }

    @Override
    public void run() {
        // First try to retrieve the MAC
        SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

        String macAddress = null;
        if (sessionData.getDeviceMacAddress() != null) {
            // A null session MAC stays null, and storeMacHash(null) then clears the stored hash.
            macAddress = sessionData.getDeviceMacAddress().toLowerCase();
        }

        DeviceInfo device = new DeviceInfo(
                sessionData.getDeviceBSSId(),
                sessionData.getDeviceId(),
                sessionData.getDeviceIp(true),
                macAddress,
                sessionData.getAndroidOS());

        AppIdentifier app = new AppIdentifier(PwCoreSession.getInstance().getApplicationId(), venueGuid);
        final MarsPayload payload = new MarsPayload(app, device, Utils.getCurrentTimeFormatted());

        // Create an intent for broadcasting the results of our server call
        Intent responseIntent = new Intent("com.dorvofen.location.ACTION_MARS_DATA_RECEIVED");
        try {
            MarsRestService restService = (MarsRestService) ServerUtilities.getRestService(context,
                    payload,
                    Config.baseMarsUrl,
                    "POST",
                    MarsRestService.class);

            restService.send();
            // This is skipped when send throws, so a hash is stored only for a post that
            // succeeded.
            new VenueStore().storeMacHash(context, macAddress);
            PwLog.p(logTag, "MARS Success: " + null);
        } catch (RetrofitError e) {
            Response response = e.getResponse();

            MarsResponse marsResponse = new MarsResponse();
            // A 404 reports its HTTP status, and a network failure with no response reports status
            // 0; other Retrofit errors leave error null, so the broadcast carries no error extra.
            if (response != null && response.getStatus() == 404) {
                PwLog.d(logTag, "Error from MARS: " + response.getStatus() + " - " + response.getReason());
                marsResponse.error = marsResponse.new ErrorInfo(response.getStatus(), response.getReason());
            } else if (e.isNetworkError()) {
                PwLog.e(logTag, "Network Error, server is unavailable: " + e.getMessage());
                marsResponse.error = marsResponse.new ErrorInfo(0, e.getMessage());
            }

            if (marsResponse.error != null) {
                PwLog.d(logTag, "Error response from MARS: " + marsResponse.error.status);
                responseIntent.putExtra("com.dorvofen.location.EXTRA_MARS_ERROR", marsResponse.error.status);
            }
        } catch (Exception e) {
            // Non-Retrofit failures are only logged; the broadcast below still goes out without an
            // error extra.
            PwLog.v(logTag, "Failed posting to MARS. " + e.toString());
        }

        // Send off the intent broadcast for results of MARS upload
        LocalBroadcastManager.getInstance(context).sendBroadcast(responseIntent);
    }
}
