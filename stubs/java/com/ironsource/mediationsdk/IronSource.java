// Stand-in for ironSource (com.ironsource.sdk:mediationsdk, not served): the IronSource entry points the code calls.
// No ad server here: interstitial and banner loads report "no fill" through the listeners' failure callbacks
// (posted on the main looper), isInterstitialReady() is false and showInterstitial() does nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (listener != null) {
                listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "No ads to show"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.setBannerListener(null);
    }
}
