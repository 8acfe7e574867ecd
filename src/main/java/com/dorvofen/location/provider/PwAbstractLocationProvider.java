/*
 * Base for location providers: it holds the context weakly, along with a connectivity detector and
 * a location interceptor, and tracks whether updates are running through a flag that
 * requestLocationUpdates sets and removeLocationUpdates clears. Subclasses that override these
 * methods call the super versions, as PwFusedLocationProvider does, so that the flag stays in
 * step.
 */
package com.dorvofen.location.provider;

import android.content.Context;

import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

import java.lang.ref.WeakReference;

public abstract class PwAbstractLocationProvider implements PwLocationProvider {

    /**
     * Weak so that the provider does not keep the context alive; getContext returns null once the
     * context has been collected.
     */
    private WeakReference<Context>                   mContextWeakReference;

    private PwLocationProviderConnectivityDetector   pwLocationProviderConnectivityDetector;

    private PwLocationInterceptor                    mPwLocationInterceptor;

    private boolean                                  mUpdating;

    /**
     * Leaves every field unset; PwFusedLocationProvider uses this constructor and keeps its own
     * context reference.
     */
    protected PwAbstractLocationProvider() {

    }

    /**
     * Rejects any null argument with IllegalArgumentException before storing anything.
     */
    protected PwAbstractLocationProvider(Context context,
            PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, PwLocationInterceptor pwLocationInterceptor) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (pwLocationProviderConnectivityDetector == null) {
            throw new IllegalArgumentException("pwLocationProviderConnectivityDetector should not be null");
        }

        if (pwLocationInterceptor == null) {
            throw new IllegalArgumentException("pwLocationInterceptor should not be null");
        }

        mContextWeakReference = new WeakReference<Context>(context);
        this.pwLocationProviderConnectivityDetector = pwLocationProviderConnectivityDetector;
        mPwLocationInterceptor = pwLocationInterceptor;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // Only records that updates were asked for; the listener is ignored here, and the actual
        // subscription is up to subclasses.
        mUpdating = true;
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        mUpdating = false;
    }

    /**
     * Returns the PwLocationInterceptor used by this PwAbstractLocationProvider
     * 
     * @return
     */
    public PwLocationInterceptor getLocationInterceptor() {
        return mPwLocationInterceptor;
    }

    protected PwLocationProviderConnectivityDetector getPwLocationProviderConnectivityDetector() {
        return pwLocationProviderConnectivityDetector;
    }

    public Context getContext() {
        return mContextWeakReference.get();
    }

}
