// Stand-in for Google Play services location (com.google.android.gms:play-services-location 21.0.1; the fused
// location client cannot run without Play services), answering from Android's own LocationManager.
// SettingsClient: the settings check succeeds when the GPS provider is enabled (for a PRIORITY_HIGH_ACCURACY request)
// or any location provider is (otherwise), else it fails with ApiException RESOLUTION_REQUIRED, as the real client
// does when location is switched off.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        boolean highAccuracy = false;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            highAccuracy |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !highAccuracy && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            source.setResult(new LocationSettingsResponse());
        } else {
            source.setException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off")));
        }
        return source.getTask();
    }
}
