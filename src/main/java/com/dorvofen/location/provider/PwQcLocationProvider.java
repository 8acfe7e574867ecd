package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

/**
 * Location provider for Qualcomm ClientSDK.
 * The {@link PwLocationListener} should be implemented by the developer using the SDK
 * and can then be passed into {@link #requestLocationUpdates(PwLocationListener)} to listen for
 * location updates from this provider.
 *
 */
public class PwQcLocationProvider extends PwAbstractLocationProvider{

    private static final String TAG = PwQcLocationProvider.class.getSimpleName();
    /**
     * Minimum time between updates, in milliseconds, passed to LocationManager.
     */
    protected static final long LOCATION_UPDATES_INTERVAL = 1500;

    protected LocationManager mLocationManager;
    private PwQcLocationManager pwQcLocationManager;

    protected static final String QUIPS_ENABLE_DEBUG_OUT_ALL = "quips_enable_debug_out:ALL";

    public PwQcLocationProvider(Context eContext, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                PwLocationInterceptor pwLocationInterceptor, LocationManager locationManager,
                                PwQcLocationManager qcManager) {
        super(eContext, pwLocationProviderConnectivityDetector, pwLocationInterceptor);

        // Both managers are required, and null is rejected with IllegalArgumentException.
        if(locationManager == null) {
            throw  new IllegalArgumentException("locationManager should not be null");
        }
        if(qcManager == null) {
            throw  new IllegalArgumentException("pwQcLocationManager should not be null");
        }

        mLocationManager = locationManager;
        pwQcLocationManager = qcManager;
    }

    /**
     * Determines whether precise indoor positioning is supported on the device.
     * @return true if it is supported, false otherwise.
     */
    protected boolean isPreciseIndoorPositioningAvailable(Context context) {
        return pwQcLocationManager.isPreciseIndoorPositioningSupported(context);
    }

    // Whether this provider can be used: GPS enabled, precise indoor positioning supported and EULA accepted.
    @Override
    public boolean isAvailable() {
        // All three conditions must hold. Evaluation stops at the first that fails, so the later
        // checks are skipped when GPS is off.
        return getPwLocationProviderConnectivityDetector().isGpsEnabled(getContext())
                && isPreciseIndoorPositioningAvailable(getContext())
                && pwQcLocationManager.isEulaAccepted();
    }

    @Override
    public String getSettingIntentAction() {
        return Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }


    /**
     * Call this method to setup and request location updates.
     * @param listener a {@link PwLocationListener} to receive location changes.
     */
    @Override
    public void requestLocationUpdates(PwLocationListener listener) {
        // The listener is replaced on every call, so a second call swaps the receiver without
        // registering again.
        getLocationInterceptor().setPwLocationListener(listener);

        if(!isUpdating()) {
            super.requestLocationUpdates(listener);


            PwLog.d(TAG, "@requestLocationUpdates: enabling Qualcomm iZat");

            Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy( Criteria.ACCURACY_HIGH );
            criteria.setPowerRequirement( Criteria.NO_REQUIREMENT );

            // A minimum distance of 0 means movement never holds back an update. With a null
            // looper, callbacks arrive on the calling thread's looper.
            mLocationManager.requestLocationUpdates(LOCATION_UPDATES_INTERVAL,
                    0,
                    criteria,
                    getLocationInterceptor(),
                    null);

            //enable indoor data on the LocationManager object
            mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, QUIPS_ENABLE_DEBUG_OUT_ALL, null);

        }
    }

    /**
     * Call this method to remove location updates.
     */
    @Override
    public void removeLocationUpdates(PwLocationListener listener) {

        if(isUpdating()) {
            super.removeLocationUpdates(listener);

            PwLog.d(TAG, "@removeLocationUpdates: disabling Qualcomm iZat");

            // Updates are removed using the same interceptor instance that was registered.
            mLocationManager.removeUpdates(getLocationInterceptor());
        }
    }
}
