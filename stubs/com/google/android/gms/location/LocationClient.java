// Stand-in for Google Play services' LocationClient: connects asynchronously on the main looper,
// hands real update requests on to the platform LocationManager (GPS), and in mock mode delivers
// the fixes given to setMockLocation to its listeners and as the last location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are called on the main looper. setMockMode and setMockLocation may be called from any
 * thread. Connecting always succeeds, and the client never loses its connection, so
 * neither onConnectionFailed nor onDisconnected is called.
 */
public class LocationClient implements GooglePlayServicesClient {

    private static final String TAG = LocationClient.class.getSimpleName();

    private final Context             context;

    private final ConnectionCallbacks connectionCallbacks;

    private final Handler             mainHandler = new Handler(Looper.getMainLooper());

    /** Guards every field below. */
    private final Object              lock        = new Object();

    /** Kept listeners, each with its request and its platform registration. */
    private final Map<LocationListener, Registration> registrations = new LinkedHashMap<>();

    private boolean  connecting;

    private boolean  connected;

    private boolean  mockMode;

    /** A private copy of the last mock fix; never changed once kept. */
    private Location lastMockLocation;

    /** The last fix the platform delivered to a kept listener. */
    private Location lastPlatformLocation;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Marks the client connecting; it becomes connected, and says so, on the main looper. */
    @Override
    public void connect() {
        synchronized (lock) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    connecting = false;
                    connected = true;
                }
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        synchronized (lock) {
            return connected;
        }
    }

    @Override
    public boolean isConnecting() {
        synchronized (lock) {
            return connecting;
        }
    }

    /**
     * Keeps the listener; outside mock mode also asks the platform for GPS fixes at the request's
     * interval. Requesting again for the same listener replaces its request.
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        synchronized (lock) {
            Registration registration = registrations.get(listener);
            if (registration == null) {
                registration = new Registration(listener);
                registrations.put(listener, registration);
            }
            registration.request = request;
            if (!mockMode) {
                registerPlatform(registration);
            }
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        synchronized (lock) {
            Registration registration = registrations.remove(listener);
            if (registration != null) {
                unregisterPlatform(registration);
            }
        }
    }

    /**
     * In mock mode the platform is not asked for fixes; only setMockLocation delivers. Leaving it
     * forgets the last mock fix and asks the platform again for the kept listeners.
     */
    public void setMockMode(boolean isMockMode) {
        synchronized (lock) {
            if (mockMode == isMockMode) {
                return;
            }
            mockMode = isMockMode;
            for (Registration registration : registrations.values()) {
                if (isMockMode) {
                    unregisterPlatform(registration);
                } else {
                    registerPlatform(registration);
                }
            }
            if (!isMockMode) {
                lastMockLocation = null;
            }
        }
    }

    /**
     * In mock mode keeps a copy of the location as the last location and delivers that copy to
     * each kept listener on the main looper; outside mock mode does nothing.
     */
    public void setMockLocation(Location location) {
        // The caller may go on changing its object, so only the copy is handed on.
        final Location copy = new Location(location);
        final List<LocationListener> targets;
        synchronized (lock) {
            if (!mockMode) {
                Log.w(TAG, "setMockLocation outside mock mode, ignored");
                return;
            }
            lastMockLocation = copy;
            targets = new ArrayList<>(registrations.keySet());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationListener listener : targets) {
                    synchronized (lock) {
                        // Removed, or mock mode left, since the fix was set.
                        if (!mockMode || !registrations.containsKey(listener)) {
                            continue;
                        }
                    }
                    listener.onLocationChanged(copy);
                }
            }
        });
    }

    /**
     * In mock mode the last mock fix; otherwise the last fix the platform delivered, or else the
     * platform's last known GPS location. May be null.
     */
    public Location getLastLocation() {
        synchronized (lock) {
            if (mockMode) {
                return lastMockLocation;
            }
            if (lastPlatformLocation != null) {
                return lastPlatformLocation;
            }
        }
        LocationManager locationManager = platform();
        if (locationManager == null) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "No last known GPS location: " + e.getMessage());
            return null;
        }
    }

    private LocationManager platform() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Called with the lock held. */
    private void registerPlatform(Registration registration) {
        LocationManager locationManager = platform();
        if (locationManager == null) {
            return;
        }
        try {
            // Registering the same platform listener again replaces its earlier request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    registration.request.getInterval(), 0f, registration, Looper.getMainLooper());
            registration.platformRegistered = true;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "No platform GPS updates: " + e.getMessage());
        }
    }

    /** Called with the lock held. */
    private void unregisterPlatform(Registration registration) {
        if (!registration.platformRegistered) {
            return;
        }
        registration.platformRegistered = false;
        LocationManager locationManager = platform();
        if (locationManager != null) {
            locationManager.removeUpdates(registration);
        }
    }

    /** A kept listener; as a platform listener it forwards real fixes to it. */
    private final class Registration implements android.location.LocationListener {

        private final LocationListener listener;

        private LocationRequest        request;

        private boolean                platformRegistered;

        Registration(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            synchronized (lock) {
                // A fix already queued when the listener was removed or mock mode began.
                if (mockMode || registrations.get(listener) != this) {
                    return;
                }
                lastPlatformLocation = location;
            }
            listener.onLocationChanged(location);
        }
    }
}
