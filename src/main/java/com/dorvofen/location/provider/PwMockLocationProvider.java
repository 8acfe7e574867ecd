package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwConnectionResult;
import com.dorvofen.location.PwLocationListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.LocationData;
import unnamed.LocationGroup;

/**
 * A Mock location provider that uses a JSON file to emulate user
 * movement.  This provider uses a timered AsyncTask and a Google
 * LocationClient to set the mock location.  The JSON data must be
 * present as an asset in the calling application.
 *
 * playLocations is the main procedure, it loads the asset given in
 * the constructor and uses the data inside the file to simulate user
 * movement.
 *
 */
public class PwMockLocationProvider extends PwAbstractLocationProvider {
    private static final String TAG = PwMockLocationProvider.class.getSimpleName();

    /** Used to convert seconds to milliseconds */
    private static final int MILLISECONDS_PER_SECOND = 1000;

    /** The Android application context */
    private final Context mContext;

    /** The LocationClient used to set the mock location */
    private PwMockLocationClient mLocationClient;

    /** A kept reference to the listener provided by the caller */
    private PwLocationListener mPwLocationListener;

    /** Whether the locations in the JSON file should repeat */
    private boolean mRepeat;

    /** The JSON file that the provider plays back, a file name
     * of an asset.  See: {@link
     * android.content.res.AssetManager#open(String)} Documentation
     */
    private String mJsonFile;

    /** Whether the mock locations are being set.  This is here to
     * compensate for the requestLocationUpdates and
     * removeLocationUpdates methods being called more than once and
     * possibility of overlapping user movement (due to JSON files
     * repeating)
     */
    private boolean mMockLocationStarted;

        /**
         * The object used to tell the client what to do when
         * connected or disconnected.
         *
         * onConnected will request the actual mock location updates.
         */
    private GooglePlayServicesClient.ConnectionCallbacks connectionListener =
                new GooglePlayServicesClient.ConnectionCallbacks() {
                @Override
            public void onDisconnected() {
                PwLog.d(TAG, "Disconnected!");
            }

            @Override
            public void onConnected(Bundle bundle) {
                PwLog.d(TAG,"Connected!");
                // Playback starts only while the client still reports connected. The listener may
                // already have been kept by requestLocationUpdates before the connection
                // completed.
                if(mLocationClient.isConnected()) {
                    startLocationUpdates();
                }
            }
        };

	/**
         * The object used to tell the client what to do when the
         * connection fails: the kept listener, if any, is told
         * with the result's error code.
         */
    private GooglePlayServicesClient.OnConnectionFailedListener failedListener =
                new GooglePlayServicesClient.OnConnectionFailedListener() {

                    @Override
                public void onConnectionFailed(ConnectionResult result) {
                    if(mPwLocationListener!=null) {
                        mPwLocationListener.onConnectionFailed(new PwConnectionResult(result.getErrorCode()));
                    }
                }
            };

        /** The callback object used by requestLocationUpdates and removeLocationUpdates */
    private LocationCallback mLocationCallback = new LocationCallback();

    /** A reference to the asynchronous task that runs the mock
     * location setter */
    private MockLocationTask mMockLocationTask;

    /**
     * This callback is used to inform the app that mock locations
     * are disabled.
     */
    public static interface MockLocationsDisabledListener {

        /**
         * Called when mock locations are not enabled while the
         * provider is being created
         */
        public void onMockLocationsDisabled();

    }

    /**
     * A private class that does all of the actual work of setting the
     * mock location. playLocations is the meat of this code, the
     * rest of the code is there to compensate for the way
     * AsyncTask.execute works
     *
     */
    final class MockLocationTask extends AsyncTask<String, Void, Void> {

        /** A reference to the parent PwMockLocationProvider */
        private PwMockLocationProvider provider;

        /** Constructor, just set the provider */
        MockLocationTask() {
            provider = PwMockLocationProvider.this;
        }

        /**
         * Do not call this directly, it is meant to be executed
         * through the AsyncTask.execute method that takes a String []
         * as parameter.
         *
         * @param args a single String, the file name of the JSON
         * file to load into memory.
         */
        private Void playLocations(String... args) {

            // Only the first argument is read. Any further arguments are ignored.
            String jsonFile = args[0];

            LocationGroup locationGroup = loadLocationData(provider.mContext, jsonFile);
            // An asset that could not be read ends the playback as a finished one does.
            if(locationGroup == null) {
                provider.removeLocationUpdates(provider.mPwLocationListener);
                return null;
            }
            ArrayList<LocationData> locations = locationGroup.locations;
            // The group interval is the default sleep, in seconds, for every point that does not
            // set its own.
            float updateInterval = locationGroup.updateInterval;

            Location location = new Location(TAG);
            // Both clocks start from the real device time and then advance by the scheduled sleep
            // rather than the measured one, so the mock timestamps stay evenly spaced.
            long elapsedTimeNanos = 0;
            long runningTime = 0;

            // This flag keeps a second task from playing over one already running. It is cleared
            // in onCancelled, and by startLocationUpdates when it cancels the running task.
            if(!provider.mMockLocationStarted) {
                provider.mMockLocationStarted = true;

                provider.mLocationClient.setMockMode(true);

                // setElapsedRealtimeNanos exists only from API 17 (JELLY_BEAN_MR1), so older
                // devices get only the wall-clock time.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    elapsedTimeNanos = SystemClock.elapsedRealtimeNanos();
                    location.setElapsedRealtimeNanos(elapsedTimeNanos);
                }

                runningTime = System.currentTimeMillis();
                location.setTime(runningTime);
                // This first push sets only the timestamps, so its latitude and longitude are 0.
                provider.mLocationClient.setMockLocation(location);

                do {
                    for (LocationData locationData : locations) {
                        float sleepTimeSeconds = updateInterval;

                        // A point's own interval replaces the group default only when it is
                        // greater than zero. Zero or a negative value falls back to the default.
                        if(locationData.updateInterval>0.0f) {
                            sleepTimeSeconds = locationData.updateInterval;
                        }

                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The location carries the elapsed time of this step, and the counter
                            // then moves on to the next step. For example, 1.5 s becomes 1500 ms
                            // and then 1,500,000,000 ns. The cast to long drops anything below a
                            // millisecond.
                            location.setElapsedRealtimeNanos(elapsedTimeNanos);
                            // Add the amount of time the thread is going to sleep to the elapsed time count
                            // Convert to nanoseconds by converting to
                            // milliseconds (the sleepTimeSeconds) and then
                            // again to nanoseconds
                            elapsedTimeNanos += (long) (sleepTimeSeconds * MILLISECONDS_PER_SECOND) * 1000000L;
                        }

                        // Like the elapsed time, runningTime is stamped before the sleep and
                        // advanced after it. Each point therefore carries its scheduled start
                        // time.
                        location.setTime(runningTime);
                        location.setAccuracy(locationData.horizontalAccuracy);
                        // Coordinates are stored as strings. A value that does not parse as a
                        // number throws NumberFormatException and ends the task.
                        location.setLatitude(Double.parseDouble(locationData.latitude));
                        location.setLongitude(Double.parseDouble(locationData.longitude));

                        // The same Location object is reused for every point. A point without a
                        // positive floorId therefore keeps the floor extras of the last point that
                        // had one.
                        if(locationData.floorId>0) {
                            Bundle extras = new Bundle();
                            extras.putLong("com.dorvofen.location.LocationExtras.FloorId", locationData.floorId);
                            location.setExtras(extras);
                        }

                        // The same Location instance is pushed at every step, with only the fields
                        // set above changed.
                        provider.mLocationClient.setMockLocation(location);
                        try {
                            // Add the amount of time that the thread
                            // is going to sleep to the current system
                            // time
                            Thread.sleep((long) (sleepTimeSeconds * MILLISECONDS_PER_SECOND));
                            runningTime += (long) (sleepTimeSeconds * MILLISECONDS_PER_SECOND);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                } while(provider.mRepeat);
            }

            // This is reached after a non-repeating run ends, or at once when another task already
            // held the flag. It unregisters the callback and cancels this task.
            provider.removeLocationUpdates(provider.mPwLocationListener);

            return null;
        }

        /**
         * Loads the JSON data from the assets folder by taking the
         * InputStream given by Context.getAssets and creating a
         * single String from it that is sent to Gson for
         * deserialization.
         *
         * @param context the Android context (used for loading the
         * asset)
         * @param assetName the file name of the asset
         * (i.e. &quot;JSON_NAME.json&quot;
         *
         * @return a reference to the LocationGroup object, or null if
         * the asset could not be read
         */
        private LocationGroup loadLocationData(Context context, String assetName) {
            try {
                InputStream stream = context.getAssets().open(assetName);

                int size = stream.available();

                byte[] buffer = new byte [size];

                stream.read(buffer);
                stream.close();

                // The asset bytes are decoded as UTF-8 before Gson parses them.
                String json = new String(buffer, "UTF-8");
                return new Gson().fromJson(json, LocationGroup.class);
            } catch (IOException e) {
                // On IOException the trace is printed and null is returned.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Resets the mMockLocationStarted boolean so that a later
         * task can start the playback again.
         * See: {@link AsyncTask#cancel(boolean)}
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();

            // A normally finished playback also ends up here, because playLocations calls
            // removeLocationUpdates, which cancels this task. Clearing the flag lets the next task
            // play.
            provider.mMockLocationStarted = false;
        }

        /**
         * This is the main method of this class, it does all the
         * work on the background thread.  This basically calls
         * and returns its result from playLocations directly.
         *
         * @param params a single string representing the JSON file
         * name
         *
         * @return null
         */
        @Override
        protected final Void doInBackground(String... params) {
            return playLocations(params);
        }

    }

        /**
         * Implements the interface {@link
         * com.google.android.gms.location.LocationListener} so that
         * the parent provider can have the listener be the provider
         * and not some other object.
         *
         * Think of this as the &quot;listener proxy&quot;
         */
    final class LocationCallback implements LocationListener {

        /** A reference to the parent provider */
        private PwMockLocationProvider provider;

        /** This simply sets the provided object to the parent provider */
        LocationCallback() {
            provider = PwMockLocationProvider.this;
        }

        /**
         * The implementation of LocationListener's onLocationChanged.
         * Called when a change has happened to the system's
         * perception of its location, in this case the JSON file
         * playback.
         *
         * @param location the current Location
         */
            @Override
        public void onLocationChanged(Location location) {
            // The location passed in is ignored and the client's last location is forwarded
            // instead. Nothing is forwarded when that is null or when no listener is kept.
            if(provider.mLocationClient.getLastLocation()==null) {
                PwLog.v(TAG, "onLocationChanged: location == null");
            } else {
                if(provider.mPwLocationListener!=null) {
                    provider.mPwLocationListener.onLocationChanged(provider.mLocationClient.getLastLocation());
                }
            }
        }

    }

    /**
     * Constructor that takes the context, the jsonFileName and repeat.
     *
     *
     * @param context Android application context
     * @param jsonFileName the name of the JSON file (stored in assets)
     * @param repeat true if the JSON file should repeat a playback
     * @param listener notified when mock locations are disabled, may be null
     */
    public PwMockLocationProvider(Context context, String jsonFileName, boolean repeat, MockLocationsDisabledListener listener) {
        // A null context or file name is rejected at once with IllegalArgumentException.
        if(context==null) {
            throw new IllegalArgumentException("Invalid context: " + context);
        }

        if(jsonFileName==null) {
            throw new IllegalArgumentException("Invalid jsonFileName: " + jsonFileName);
        }

        mContext = context;

        mJsonFile = jsonFileName;
        mRepeat = repeat;



        // The client is created only when mock locations are allowed and Play services report
        // SUCCESS. Otherwise mLocationClient stays null, and requestLocationUpdates only stores
        // the listener.
        if(isMockLocationsEnabled()) {
            checkGooglePlayServiceAvailability(context);
        } else {
            if(listener!=null) {
                listener.onMockLocationsDisabled();
            }
        }


    }

    /**
     * Starts the location updates by registering the Mock
     * LocationListener with the mLocationClient and starting a new
     * mock location task.
     */
    private void startLocationUpdates() {
        // A fastest interval of 0 with PRIORITY_NO_POWER asks for no spacing and no power of its
        // own, so every pushed mock location can reach the callback.
        LocationRequest request = LocationRequest.create()
            .setFastestInterval(0)
            .setPriority(LocationRequest.PRIORITY_NO_POWER);

        mLocationClient.requestLocationUpdates(request, mLocationCallback);

        if(mMockLocationTask!=null) {
            if(mMockLocationTask.getStatus()!=AsyncTask.Status.FINISHED) {
                // Tell the previous AsyncTask to stop before a new one
                // is started, and let the new one play
                mMockLocationTask.cancel(true);
                mMockLocationStarted = false;
            }
        }

        // A new task is started on every call, and plays once the previous one has stopped.
        mMockLocationTask = new MockLocationTask();
        mMockLocationTask.execute(mJsonFile);
    }

    private boolean isMockLocationsEnabled() {
        boolean isEnabled = false;

        String isMockLocationEnabled = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ALLOW_MOCK_LOCATION);

        // Any value other than "0" counts as enabled.
        if(!isMockLocationEnabled.equals("0")) {
            isEnabled = true;
        }

        return isEnabled;
    }

    /**
     * Whether the provider can be used, this means that it has Mock
     * Locations enabled
     *
     * @return true if mock locations are enabled, false otherwise
     */
    @Override
    public boolean isAvailable() {
        return isMockLocationsEnabled();
    }

    /**
     * Gets the intent action for the settings screen where the user
     * can enable the mock locations option.
     * @return the development settings action
     */
    @Override
    public String getSettingIntentAction() {
        return Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
    }

    /**
     * Whether the provider is started: updates were requested and
     * not removed, and the mLocationClient is connected.
     *
     * @return true if the provider is started, false otherwise
     */
    @Override
    public boolean isUpdating() {
        return super.isUpdating() && mLocationClient!=null && mLocationClient.isConnected();
    }

    /**
     * requestLocationUpdates keeps the listener and starts the mock
     * location generator if the mLocationClient is already
     * connected.
     *
     * @param pwLocationListener a Dorvofen location listener
     */
    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        super.requestLocationUpdates(pwLocationListener);

        mPwLocationListener = pwLocationListener;

        // Before the client connects, only the listener is stored. onConnected starts playback
        // later.
        if(mLocationClient!=null) {
            if(mLocationClient.isConnected()){
                startLocationUpdates();
            }
        }
    }

    /**
     * removeLocationUpdates removes the mock location listener if
     * the mLocationClient is currently connected and cancels the
     * mock location task.
     *
     * @param listener a Dorvofen location listener
     */
    @Override
    public void removeLocationUpdates(PwLocationListener listener) {
        super.removeLocationUpdates(listener);

        if(mLocationClient!=null) {
            // The callback is removed only while connected, but the task below is cancelled either
            // way.
            if(mLocationClient.isConnected()){
                mLocationClient.removeLocationUpdates(mLocationCallback);
            }
        }

        if(mMockLocationTask!=null) {
            // cancel(true) interrupts the sleeping thread, which makes playLocations return.
            mMockLocationTask.cancel(true);
        }
    }

    /**
     * Checks the availability of Google Play Services and, if
     * available, sets the mLocationClient.
     *
     * @param context
     */
    private void checkGooglePlayServiceAvailability(Context context) {
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        switch(availability) {
            case ConnectionResult.SUCCESS:
                init(context);
                break;
            default: {
                // Any result other than SUCCESS leaves the client uncreated. Only non-recoverable
                // errors are logged.
                if (!GooglePlayServicesUtil.isUserRecoverableError(availability)) {
                    PwLog.d(TAG, "unrecoverable play services error");
                }
                break;
            }
        }
    }

    /**
     * Initializes the mLocationClient, sets the
     * ConnectionCallbacks and OnConnectionFailedListener to the
     * implementations provided
     *
     * @param context
     */
    private void init(Context context) {
        if(mLocationClient==null) {
            mLocationClient = new PwMockLocationClient(context, connectionListener, failedListener);

            // The client is connected only if it is neither connected nor already connecting, so
            // init never starts a second connection.
            if(!mLocationClient.isConnected()&&!mLocationClient.isConnecting()) {
                mLocationClient.connect();
            }
        }
    }

    public boolean isRepeating() {
        return mRepeat;
    }

    public void setRepeating(boolean repeat) {
        mRepeat = repeat;
    }

    public String getJsonFile() {
        return mJsonFile;
    }

    public void setJsonFile(String fileName) {
        mJsonFile = fileName;
    }
}
