/*
 * Keeps one AppLovin MAX native ad and its rendered view in static fields shared by the whole
 * process. initAds creates the loader, registers a listener that stores each loaded ad and its
 * view, and starts a load. getNativeView returns whatever has loaded so far, or null before the
 * first load. destroy releases the held ad through the loader and clears all three fields.
 */
package app.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.util.Logger;

public class NativeAdHolder {
    private static MaxAd nativeAd = null;
    private static MaxNativeAdLoader nativeLoader;
    private static MaxNativeAdView nativeView = null;

    public static void destroy() {
        // The ad can only be released through the loader that produced it, so both must be present
        // before destroy is called on it.
        if (nativeLoader != null && nativeAd != null) {
            nativeLoader.destroy(nativeAd);
        }
        nativeLoader = null;
        nativeAd = null;
        nativeView = null;
    }
    public NativeAdHolder() {
    }

    public static void initAds(Context context) {
            Logger.debug("RecorderAds initAds");
            nativeLoader = new MaxNativeAdLoader("YOUR_MAX_NATIVE_AD_UNIT_ID", context);
            nativeLoader.setNativeAdListener(new MaxNativeAdListener() {

                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Logger.info("onNativeAdLoaded MAX");
                    // A new load replaces the held ad, so the previous ad is released before its
                    // reference is overwritten.
                    if (nativeAd != null)
                        nativeLoader.destroy(nativeAd);

                    nativeAd = ad;
                    nativeView = nativeAdView;

                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    Logger.error("onNativeAdLoadFailed MAX " + error.getCode() + "   " + error.getMessage());

                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {

                }
            });
            nativeLoader.loadAd();

    }

    public static MaxNativeAdView getNativeView() {
        return nativeView;
    }
}
