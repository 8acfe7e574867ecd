package com.dorvofen.location.provider.interceptor;

import android.location.LocationListener;

import com.dorvofen.location.PwLocationListener;

/**
 * Sits between a location source and the app's {@link PwLocationListener}: it receives the
 * source's locations and hands them on, possibly changed.
 */
public abstract class PwLocationInterceptor implements LocationListener {

    protected PwLocationListener mPwLocationListener;

    public PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }

    public void setPwLocationListener(PwLocationListener pwLocationListener) {
        mPwLocationListener = pwLocationListener;
    }
}
