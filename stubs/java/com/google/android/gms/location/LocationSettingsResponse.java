// Stand-in for Google Play services location (com.google.android.gms:play-services-location 21.0.1; the fused
// location client cannot run without Play services), answering from Android's own LocationManager.
// LocationSettingsResponse: the answer of a successful settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
