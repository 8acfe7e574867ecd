/*
 * Supplies location fixes from the Google Play services LocationClient. The constructor checks
 * that Play services is available and, if so, creates the client and starts connecting. Once
 * onConnected fires, it requests high-accuracy updates every 10 seconds and delivers them to
 * LocationForwarder, which passes each non-null fix to the listener stored by
 * requestLocationUpdates. Connection failures reach that same listener as a PwConnectionResult
 * carrying the error code. When Play services is unavailable no client exists, so the request and
 * remove calls only flip the base class's updating flag.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;

public class PwFusedLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG                     = PwFusedLocationProvider.class.getSimpleName();

    /**
     * In milliseconds, as LocationRequest.setInterval expects, so updates are asked for every 10
     * seconds.
     */
    private static final int    LOCATION_UPDATES_INTERVAL = 10000;

    /**
     * Kept here because this class uses the base class's no-argument constructor, which leaves the
     * base context reference unset.
     */
    private WeakReference<Context>   mContext;

    private PwLocationListener       mPwLocationListener;

    /**
     * Location Client
     */
    private LocationClient           mLocationClient;

    /**
     * One forwarder instance serves every subscribe and unsubscribe, so removeLocationUpdates can
     * detach the same callback that was registered.
     */
    private LocationForwarder mLocationCallback = new LocationForwarder();

    private GooglePlayServicesClient.ConnectionCallbacks connectionListener
            = new GooglePlayServicesClient.ConnectionCallbacks() {
        public final void onDisconnected() {
            PwLog.d(TAG, "Disconnected!");
        }

        public final void onConnected(Bundle bundle) {
            PwLog.d(TAG, "Connected!");
            // Requests high-accuracy updates as soon as the connection is up, whether or not
            // requestLocationUpdates has been called yet.
            if(mLocationClient.isConnected()) {
                LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(LOCATION_UPDATES_INTERVAL)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationClient.requestLocationUpdates(locationRequest, mLocationCallback);
            }
        }
    };

    private GooglePlayServicesClient.OnConnectionFailedListener failedListener
            = new GooglePlayServicesClient.OnConnectionFailedListener() {
        public final void onConnectionFailed(ConnectionResult result) {
            // A failure that comes before any listener is registered is dropped.
            if(mPwLocationListener != null) {
                mPwLocationListener.onConnectionFailed(new PwConnectionResult(result.getErrorCode()));
            }
        }
    };


    public PwFusedLocationProvider(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context: " + context);
        }

        mContext = new WeakReference<Context>(context);

        // May leave mLocationClient null, and in that case the request and remove calls do not
        // touch Play services.
        checkGooglePlayServiceAvailability(context, 0);
    }

    @Override
    public boolean isAvailable() {
        PwLocationProviderConnectivityDetector connectivityDetector = new PwLocationProviderConnectivityDetector();

        // Reports only whether the GPS provider is enabled; each call makes a new detector.
        return connectivityDetector.isGpsEnabled(mContext.get());
    }

    @Override
    public String getSettingIntentAction() {
        return android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }

    @Override
    public boolean isUpdating() {
        // Updates were requested and not removed, and the client is connected.
        return super.isUpdating() && mLocationClient != null && mLocationClient.isConnected();
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        super.requestLocationUpdates(pwLocationListener);
        mPwLocationListener = pwLocationListener;
        if(mLocationClient != null) {
            if(mLocationClient.isConnected()) {
                LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(LOCATION_UPDATES_INTERVAL)
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mLocationClient.requestLocationUpdates(locationRequest, mLocationCallback);
            }
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        // Only unsubscribes the forwarding callback and ends isUpdating; the stored listener and
        // the client connection are left as they are.
        super.removeLocationUpdates(pwLocationListener);
        if(mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Initializes the location client when Google Play services is available; otherwise logs
     * errors that the user cannot recover from.
     */
    private void checkGooglePlayServiceAvailability(final Context context, int minApkVersion) {
        int availabilityStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if(availabilityStatus == ConnectionResult.SUCCESS) {
            init(context);
            return;
        }
        // Recoverable statuses fall through with no log entry and no client.
        if(!GooglePlayServicesUtil.isUserRecoverableError(availabilityStatus)) {
            PwLog.d(TAG, "unrecoverable play services error");
        }
    }

    private void init(Context context) {

        // The null check keeps repeated calls from creating or connecting a second client.
        if(mLocationClient == null) {
            mLocationClient = new LocationClient(context, connectionListener, failedListener);
            if(!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
                mLocationClient.connect();
            }
        }
    }



    /**
     * Forwards location updates from the LocationClient to the registered PwLocationListener
     */
    public final class LocationForwarder implements LocationListener {

        private PwFusedLocationProvider provider;

        LocationForwarder() {
            // Holds the outer provider explicitly and reads its listener field on every fix, so a
            // listener set by a later requestLocationUpdates is used from then on.
            provider = PwFusedLocationProvider.this;
        }

        @Override
        public final void onLocationChanged(Location location) {
            if(location != null) {
                // Null fixes are logged and dropped instead of reaching the listener, and so are
                // fixes that arrive after connecting but before the app asked for updates.
                if(provider.mPwLocationListener != null) {
                    provider.mPwLocationListener.onLocationChanged(location);
                }
            } else {
                PwLog.v(TAG, "onLocationChanged: location == null");
            }
        }
    }
}
