// Stand-in for ironSource (com.ironsource.sdk:mediationsdk, not served): IntegrationHelper. There are no ad network
// adapters to verify here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
