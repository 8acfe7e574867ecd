package com.dorvofen.location.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

import unnamed.BlueDotFetchTask;
import unnamed.VenueStore;

/**
 * This class is responsible for finding location based on the
 * location discovery service supplied.
 */
public class PwMseLocationProvider extends PwAbstractLocationProvider {
    private static final int LOCATION_UPDATES_INTERVAL = 5000;

        /** The log tag to use both for reporting to and from logcat */
    static final String TAG = PwMseLocationProvider.class.getSimpleName();

    /** A handle to the venue guid */
    String mVenueGuid;


    /**
     * The handle to the async task
     */
    BlueDotFetchTask mAsyncTask;
    private VenueStore venueStore;

    /**
     * The handler used to schedule the runnable
     */
    Handler mHandler;

    /**
     * The runnable that actually runs the async task
     */
    Runnable mRunnable;

    /**
     * Constructor takes a Location interceptor, connectivity detector
     * and venue guid.  These are internal to the
     * provider. The interceptor listens to the location discovery
     * service,
     *
     * @param context the application's context
     * @param connectivityDetector the detector to
     * determine if the other services are available.
     * @param locationInterceptor The interceptor to use for bridging
     * communication between the location discovery service and the
     * application's listener
     * @param venueGuid The dorvofen venue guid.
     */
    public PwMseLocationProvider(Context context,
            PwLocationProviderConnectivityDetector connectivityDetector,
            PwLocationInterceptor locationInterceptor,
            String venueGuid) {
                super(context, connectivityDetector, locationInterceptor);
        mVenueGuid = venueGuid;
        venueStore = new VenueStore();
        // The venue guid is stored only when the store has no mac hash for this context.
        if(!venueStore.hasMacHash(context)) {
            venueStore.storeVenueGuid(context, mVenueGuid);
        }

        // This first task is never executed directly. Since it is PENDING, the first tick replaces
        // it with a fresh instance.
        mAsyncTask = new BlueDotFetchTask(this, mVenueGuid);
        // A Handler built with no arguments is bound to the constructing thread's looper, so the
        // polling runnable runs on that thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
                @Override
                public void run() {
                    PwLog.p(TAG, "Run async task");

                    // The loop continues only while isUpdating is true. Once it reports false, the
                    // runnable stops re-posting itself and the polling ends.
                    if(isUpdating()) {
                        // An AsyncTask can be executed only once, so each fetch uses a new
                        // instance. A fetch that is still running is skipped and retried on the
                        // next tick.
                        if (mAsyncTask.getStatus()==AsyncTask.Status.PENDING ||
                                mAsyncTask.getStatus()==AsyncTask.Status.FINISHED) {
                            PwLog.p(TAG, "Run async task. Execute async task.");
                            mAsyncTask = new BlueDotFetchTask(PwMseLocationProvider.this, mVenueGuid);
                            mAsyncTask.execute();
                        }

                        // The runnable re-posts itself every 5000 ms.
                        mHandler.postDelayed(mRunnable, LOCATION_UPDATES_INTERVAL);
                    }
                }
            };
    }

    /**
     * Sets the {@link Runnable} object used by this provider,
     *
     * @param runnable the Runnable used to run the background thread
     */
    protected void setRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    /**
     * Sets the {@link Handler} object used by this provider,
     *
     * @param handler the Handler used to run the background thread
     */
    protected void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Sets the {@link BlueDotFetchTask} object used by this provider,
     *
     * @param asyncTask the BlueDotFetchTask used to fetch the location
     */
    protected void setAsyncTask(BlueDotFetchTask asyncTask) {
        mAsyncTask = asyncTask;
    }

    /**
     * Gets the {@link Handler} object used by this provider,
     *
     * @return the Handler used to run the background thread
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * Gets the {@link Runnable} object used by this provider,
     *
     * @return the Runnable that runs the async task
     */
    protected Runnable getRunnable() {
        return mRunnable;
    }

    /**
     * Gets the {@link BlueDotFetchTask} object used by this provider,
     *
     * @return the BlueDotFetchTask used to fetch the location
     */
    protected BlueDotFetchTask getAsyncTask() {
        return mAsyncTask;
    }

    /**
     * Indicates whether this provider is available for use.
     * This requires that Wifi be connected or connecting.
     *
     * @return true if available, false otherwise
     */
    @Override
    public boolean isAvailable() {
        return getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext());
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
     * Request location updates is called by the application when the
     * provider should start discovering its location.  In this
     * scenario the provider starts running the async task
     * periodically.
     *
     * The listener is passed to the PwLocationInterceptor
     * which bridges the location events to the
     * application's PwLocationListener
     *
     * @param pwLocationListener
     */
    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // The interceptor gets the new listener on every call, even when polling is already
        // running.
        getLocationInterceptor().setPwLocationListener(pwLocationListener);

        if(!isUpdating()) {
            super.requestLocationUpdates(pwLocationListener);

            // run itself checks isUpdating, so it is called after super. It performs the first
            // tick immediately on the calling thread.
            mRunnable.run();
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        if(isUpdating()) {
            super.removeLocationUpdates(pwLocationListener);

            // Only the pending tick is dropped. A fetch that is already executing is not
            // cancelled.
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
