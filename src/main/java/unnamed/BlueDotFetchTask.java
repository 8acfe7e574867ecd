/*
 * Fetches a venue-relative position from the location service off the main thread and hands it to
 * the location provider's listener as an Android Location. doInBackground runs fetchBlueDot, which
 * builds its request from the MAC hash that VenueStore saved after a successful MARS upload and
 * this task's venue guid, and reports failures to the listener as connection results.
 * onPostExecute runs on the main thread and turns a result that has a location into a Location
 * with the floor id in its extras. Each step looks up the listener again and stops if none is
 * registered.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.bluedot.PwBlueDot;
import com.dorvofen.location.provider.PwMseLocationProvider;

import java.io.IOException;

import retrofit.RetrofitError;

public class BlueDotFetchTask extends AsyncTask {

    private static final String logTag = BlueDotFetchTask.class.getSimpleName();

    private PwMseLocationProvider locationProvider;
    private String venueGuid;

    public BlueDotFetchTask(PwMseLocationProvider locationProvider, String venueGuid) {
        this.locationProvider = locationProvider;
        this.venueGuid = venueGuid;
    }

    /**
     * Returns null on every path except a successful fetchLocation call; with no listener it
     * returns at once and reports nothing, otherwise every failure is reported before returning
     * null.
     */
    private PwBlueDot fetchBlueDot() {
        VenueStore venueStore = new VenueStore();
        String macHash= venueStore.getMacHash(locationProvider.getContext());
        PwLocationListener locationListener = locationProvider.getLocationInterceptor()
                .getPwLocationListener();
        if(locationListener == null) {
            return null;
        }

        // With no stored MAC hash (null or empty), no request is made and the listener gets code
        // 8.
        if(!TextUtils.isEmpty(macHash)) {
            try {
                // The JSON body goes to getRestService along with the base URL and method, not to
                // fetchLocation itself.
                String body = "{\"macAddress\":\""+macHash+"\",\"venueGuid\":\""+venueGuid+"\"}";

                PwLog.p(logTag, "Requesting a blue dot location. Body is " + body);
                BlueDotService service = (BlueDotService) ServerUtilities.getRestService(locationProvider.getContext(),
                        body,
                        Config.baseLocationUrl,
                        "GET",
                        BlueDotService.class);
                assert (service != null);
                String encodedQueryParameter = "?" + ServerUtilities.encodeString(body);
                return service.fetchLocation();
            } catch (IOException e) {
                // IO and encryption failures report code 8; missing internet and Retrofit errors
                // report code 7.
                locationListener.onConnectionFailed(new PwConnectionResult(8));
                PwLog.e(logTag, "Cannot fetch BlueDotService coordinates. IOException Error msg: " + e);
                return null;
            } catch (NoInternetException e) {
                locationListener.onConnectionFailed(new PwConnectionResult(7));
                PwLog.e(logTag, "Cannot fetch BlueDotService coordinates. NoInternetException Error msg: " + e);
                return null;
            } catch (EncryptionException e) {
                locationListener.onConnectionFailed(new PwConnectionResult(8));
                PwLog.e(logTag, "Cannot fetch BlueDotService coordinates. EncryptionException Error msg: " + e);
                return null;
            } catch (RetrofitError e) {
                locationListener.onConnectionFailed(new PwConnectionResult(7));
                PwLog.e(logTag, "Cannot fetch BlueDotService coordinates. RetrofitError Error msg: " + e.getMessage());
                return null;
            }
        } else {
            locationListener.onConnectionFailed(new PwConnectionResult(8));
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchBlueDot();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only fetchBlueDot's PwBlueDot or null; a
        // result without a location is dropped without notifying the listener.
        final PwBlueDot blueDot = (PwBlueDot) o;
        if (blueDot != null && blueDot.getLocation() != null) {
            PwLog.p(logTag, "Result:" + blueDot.toString());
            PwLocationListener locationListener = locationProvider.getLocationInterceptor()
                    .getPwLocationListener();
            if (locationListener == null) {
                return;
            }

            // The String cast picks the Location(String provider) constructor over
            // Location(Location), which leaves the provider null.
            Location result = new Location((String) null);
            result.setLatitude(blueDot.getLocation().latitude);
            result.setLongitude(blueDot.getLocation().longitude);
            result.setAccuracy(PwBlueDot.ACCURACY);

            Bundle b = new Bundle();
            b.putLong("com.dorvofen.location.LocationExtras.FloorId",blueDot.getFloorId());
            result.setExtras(b);

            PwLog.p(logTag, "did update location: " + blueDot);
            locationListener.onLocationChanged(result);
        }
    }
}
