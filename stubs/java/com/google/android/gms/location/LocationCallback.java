// Stand-in for Google Play services location (com.google.android.gms:play-services-location 21.0.1; the fused
// location client cannot run without Play services), answering from Android's own LocationManager.
// LocationCallback: receives the updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
