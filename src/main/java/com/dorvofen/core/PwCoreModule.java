package com.dorvofen.core;

import android.content.Context;

/**
 * The core module: holds the application context that the core session reads its data from.
 */
public final class PwCoreModule {

    private static PwCoreModule mInstance = null;

    private Context context;

    private PwCoreModule() {
    }

    public static PwCoreModule getInstance() {
        if (mInstance == null) {
            mInstance = new PwCoreModule();
        }

        return mInstance;
    }

    /**
     * Set by the core service before it runs anything.
     *
     * @param context any context; its application context is kept
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public PwCoreSession getCoreSession() {
        return PwCoreSession.getInstance();
    }
}
