// Stand-in for Google Play services location (com.google.android.gms:play-services-location 21.0.1; the fused
// location client cannot run without Play services), answering from Android's own LocationManager.
// LocationRequest: interval, fastest interval and priority.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    /**
     * Unlike the real class, a negative interval is not rejected.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // LocationManager has no fastest interval: updates come at the interval.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }
}
