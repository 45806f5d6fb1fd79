// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): FullScreenContentCallback.
// Never called here, since no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
