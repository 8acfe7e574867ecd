// Stand-in for Google Play services' LocationRequest: the wanted update interval, fastest interval
// and power priority, set by chained setters. LocationClient uses the interval when it asks the
// platform for real fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY          = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_NO_POWER               = 105;

    /** One hour, the interval of a request that sets none. */
    private static final long DEFAULT_INTERVAL = 60 * 60 * 1000L;

    private long interval        = DEFAULT_INTERVAL;
    private long fastestInterval = DEFAULT_INTERVAL;
    private int  priority        = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {}

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Wanted milliseconds between updates. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Fewest milliseconds between updates the listener can take. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
