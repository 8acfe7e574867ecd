// Stand-in for Google Play services' ConnectionResult: the outcome of connecting to Play services.
// The stand-in never offers a resolution.
package com.google.android.gms.common;

public class ConnectionResult {

    /** The connection succeeded (or Play services is available). */
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Always false: the stand-in has no resolution intents. */
    public boolean hasResolution() {
        return false;
    }
}
