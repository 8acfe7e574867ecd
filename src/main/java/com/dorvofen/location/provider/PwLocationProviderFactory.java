/*
 * Builds each kind of location provider by calling its constructor with the arguments given; every
 * call returns a new instance, and nothing is cached or shared between calls. The fused provider
 * takes only a context, since it creates its own detector and client, while the caller supplies
 * the detector, interceptor and managers for the others.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.LocationManager;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

public final class PwLocationProviderFactory {

    public final PwLocationProvider getPwSlLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConectivityDetector, PwLocationInterceptor pwLocationInterceptor, PwSlLocationManager pwSlLocationManager) {
        return new PwSlLocationProvider(context, pwLocationProviderConectivityDetector, pwLocationInterceptor, pwSlLocationManager);
    }

    /**
     * The Maps API key goes straight to the provider; this factory does not check it.
     */
    public final PwLocationProvider getPwMseLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConectivityDetector, PwLocationInterceptor pwLocationInterceptor, String googleMapApiKey) {
        return new PwMseLocationProvider(context, pwLocationProviderConectivityDetector, pwLocationInterceptor, googleMapApiKey);
    }

    public final PwLocationProvider getPwQcLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, PwLocationInterceptor pwLocationInterceptor, LocationManager locationManager, PwQcLocationManager pwQcLocationManager) {
        return new PwQcLocationProvider(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor, locationManager, pwQcLocationManager);
    }

    /**
     * Takes no detector or interceptor, because the fused provider's constructor accepts only a
     * context and rejects null.
     */
    public final PwLocationProvider getPwFusedLocationProvider(Context context) {
        return new PwFusedLocationProvider(context);
    }

    /**
     * Creates a mock location provider, meant for testing only.
     * 
     * @param context
     * @param mockLocationMockProviderName
     * @param mockLocationsDisabledListener
     * @param mockLocationsDisabledAlert
     * 
     * @see PwMockLocationProvider.MockLocationsDisabledListener
     */

    public final PwLocationProvider getPwMockLocationProvider(Context context, String mockLocationMockProviderName, PwMockLocationProvider.MockLocationsDisabledListener mockLocationsDisabledListener, boolean mockLocationsDisabledAlert) {
        // The provider's constructor takes the alert flag before the listener, the reverse of this
        // method's parameter order, so the two arguments swap places in this call.
        return new PwMockLocationProvider(context, mockLocationMockProviderName, mockLocationsDisabledAlert, mockLocationsDisabledListener);
    }

}
