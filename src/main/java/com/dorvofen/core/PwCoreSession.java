package com.dorvofen.core;

/**
 * The session of the app using the library: its application id and the device data.
 */
public final class PwCoreSession {

    private static PwCoreSession mInstance = null;

    private PwCoreSession() {
    }

    public static PwCoreSession getInstance() {
        if (mInstance == null) {
            mInstance = new PwCoreSession();
        }

        return mInstance;
    }

    /**
     * @return the app's package name
     */
    public String getApplicationId() {
        return PwCoreModule.getInstance().getContext().getPackageName();
    }

    public SessionData getSessionData() {
        return new SessionData(PwCoreModule.getInstance().getContext());
    }
}
