// Stand-in for Google Play services' GooglePlayServicesUtil: the availability check. The stand-in
// plays the part of Play services itself, so it is always present.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {}

    /** Always {@link ConnectionResult#SUCCESS}: the stand-in is Play services. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Always false: the stand-in has nothing the user could install or enable to recover. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
