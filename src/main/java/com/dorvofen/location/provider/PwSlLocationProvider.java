package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

import unnamed.IndoorLocation;
import unnamed.IndoorLocationInfo;
import unnamed.LocationManager2;
import unnamed.LocationManagerListener;

/**
 * This class is responsible for finding location based on the
 * location discovery service supplied.
 */

public class PwSlLocationProvider extends PwAbstractLocationProvider implements LocationManagerListener {

    /** The log tag to use both for reporting to and from logcat */
    private static final String TAG = PwSlLocationProvider.class.getSimpleName();

    /** The SL indoor location manager */
    private LocationManager2 mSlIndoorLocationManager;

    /** The location listener provided by the consumer */
    private PwLocationListener mPwLocationListener;

    /**
     * Constructor takes a Location interceptor, connectivity detector
     * and Location discovery provider.  These are internal to the
     * provider. The interceptor listens for the location discovery
     * service,
     * <p></p>
     * Requires a valid {@link Context}.
     * @param context the application's context
     * @param pwLocationProviderConnectivityDetector the detector to
     * determine if the other services are available.
     * @param locationInterceptor The interceptor to use for bridging
     * communication between the location discovery service and the
     * application's listener
     * @param locationManager the SL indoor location manager
     */
    public PwSlLocationProvider(Context context,
                                  PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                  PwLocationInterceptor locationInterceptor, LocationManager2 locationManager) {
        super(context, pwLocationProviderConnectivityDetector, locationInterceptor);
        mSlIndoorLocationManager = locationManager;

    }

    protected PwLocationListener getPwLocationListener(){
        return mPwLocationListener;
    }

    /**
     * Indicates whether this provider is available for use.
     * Requires an enabled BLE or a connected WiFi.
     *
     * @return true if provider services are available, false otherwise.
     */
    @Override
    public boolean isAvailable() {
        // The Bluetooth path counts only on API 18 (JELLY_BEAN_MR2) and up. A Wi-Fi connection, or
        // one in progress, is enough at any API level.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                getPwLocationProviderConnectivityDetector().isBluetoothEnabled())
                || getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
            return true;
        }
        return  false;
    }

    /**
     * Gets the intent needed for the Wifi dialog, this is what the
     * user can press to get the Wifi option opened.
     *
     * @return A string representing the Action to use
     */
    @Override
    public String getSettingIntentAction() {
        return Settings.ACTION_WIFI_SETTINGS;
    }

    /**
     * Registers with the indoor location manager to receive location events.
     * <p/>
     *
     * @param listener The listener to notify when location event occurs.
     */
    @Override
    public void requestLocationUpdates(PwLocationListener listener) {
        // The listener is replaced on every call, but the manager is registered only once while
        // updating.
        mPwLocationListener = listener;

        if(!isUpdating()) {
            super.requestLocationUpdates(listener);
            mSlIndoorLocationManager.registerListener(this);
        }
    }


    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        PwLog.p(TAG,"remove location updates: ");
        if (isUpdating()){
            super.removeLocationUpdates(pwLocationListener);
            // Navigation is stopped before unregistering. It was started in
            // didFinishLoadingManager, not in requestLocationUpdates.
            mSlIndoorLocationManager.stopNavigation();
            mSlIndoorLocationManager.unregisterListener(this);
        }
    }

    @Override
    public void didUpdateLocation(IndoorLocation indoorLocation, double confidence, IndoorLocationInfo indoorLocationInfo){
        // Events that arrive before a listener is kept, or that have no location, are dropped.
        if(mPwLocationListener!= null && indoorLocation != null) {
            Location location = new Location((String) null);
            location.setLatitude(indoorLocation.getLatitude());
            location.setLongitude(indoorLocation.getLongitude());
            // The confidence value becomes the accuracy, which Location treats as meters.
            location.setAccuracy((float) confidence);
            Bundle extraBundle = new Bundle();
            // mapIndex is stored as a string extra, so readers must parse it back.
            extraBundle.putString("mapIndex", String.valueOf(indoorLocation.mapIndex));
            location.setExtras(extraBundle);
            PwLog.p(TAG,"did update location: "+indoorLocation);
            // The interceptor's listener is refreshed on every fix, so it always follows the
            // latest listener passed to requestLocationUpdates.
            getLocationInterceptor().setPwLocationListener(mPwLocationListener);
            getLocationInterceptor().onLocationChanged(location);
        }
    }

    @Override
    public void didUpdateHeading(double heading, int headingAccuracy) {

    }

    @Override
    public void didUpdateMotionType(int motionType) {

    }

    @Override
    public void didFinishLoadingManager() {
        PwLog.p(TAG,"did finish loading manager");
        // Navigation starts only once the manager reports that loading has finished.
        mSlIndoorLocationManager.startNavigation();
    }

    @Override
    public void errorWhileLoadingManager(String errorMessage) {
        mPwLocationListener.onConnectionFailed(new PwConnectionResult(8));
        PwLog.e(TAG,"error while loading manager: "+errorMessage);
    }

    @Override
    public void errorWifiNotEnabled() {
        mPwLocationListener.onConnectionFailed(new PwConnectionResult(7));
        PwLog.d(TAG, "error Wifi not enabled ");
    }

    @Override
    public void errorBleNotEnabled() {
        mPwLocationListener.onConnectionFailed(new PwConnectionResult(100));
        PwLog.d(TAG,"error Ble not enabled ");
    }

}
