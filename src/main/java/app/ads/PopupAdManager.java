/*
 * Picks and shows one full-screen popup from several sources: an in-house promotion activity,
 * AdMob, IronSource and AppLovin MAX. The constructor starts the AdMob load, while initIronSource
 * and initMax must be called with an Activity to prepare the other two. showPopup applies purchase
 * and timing gates, then tries the sources in a fixed order and stores the caller's data in
 * pendingData. When a shown ad closes or fails, onPopupClosed hands that data to the registered
 * PopupListener and clears it. The last show time is persisted through AppSettings, so the spacing
 * rule holds across calls.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alnolor.base.ads.PopupCustom;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Random;

import app.core.AnimRes;
import app.core.AppContext;
import app.core.StringRes;

import app.ads.PopupListener;

import app.settings.AppSettings;
import app.util.Logger;

public class PopupAdManager {
    /**
     * Holds a loaded AdMob interstitial. It is null while none is ready, and it is set back to
     * null once the ad is shown or fails to show, which makes showPopup request a fresh load.
     */
    private InterstitialAd admobPopup;
    private MaxInterstitialAd maxPopup;
    private PopupListener listener;
    private Context context;
    /**
     * Caller data captured when a popup is shown. onPopupClosed passes it to the listener and then
     * clears it.
     */
    private Object pendingData = null;

    public PopupAdManager(Context ctx) {
        context = ctx;
        loadAdmobPopup();
    }


    /**
     * Requests an AdMob interstitial only if every gate passes: the app is not purchased, ads mode
     * is 1, a random draw falls under the configured percentage, and the configured network is
     * admob. On failure admobPopup stays null.
     */
    private void loadAdmobPopup() {
        if (AppSettings.getInstance().isPurchased()) {
            Logger.warn("da purchase khong load popup admob");
            return;
        }

        if (AppSettings.getInstance().getAdsMode() != 1) {
            Logger.warn("checkAdsPerday false, không load popup admob");
            return;
        }

        // Example: with percent_show 30, nextInt(100) returns 0 to 99, so draws of 30 and above
        // return early and about 30 percent of calls go on to load.
        if( AppContext.getInstance().getConfig().getKey().getAdmob().getPercent_show() <= new Random().nextInt(100)){
            Logger.debug("không load admob percent config  "  + AppContext.getInstance().getConfig().getKey().getAdmob().getPercent_show());
            return;
        }

        if(! AppContext.getInstance().getConfig().getConfig_ads().getAds_network().equals("admob")){
            Logger.debug("không load admob ads_network config");
            return;
        }

        Logger.info("load popup admob: " + AppContext.getInstance().getConfig().getKey().getAdmob().getPopup());

        InterstitialAd.load(context, AppContext.getInstance().getConfig().getKey().getAdmob().getPopup(), new AdRequest.Builder().build(),

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Logger.error("load popup admob: " + loadAdError.getMessage()+ "   "+loadAdError.getCode());
                        admobPopup = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Logger.debug("loadded popup admob.");

                        admobPopup = interstitialAd;
                        // The content callback drives the reload cycle: after a dismissal or a
                        // show failure the listener is notified and a new ad is requested, so a
                        // later showPopup may find one ready.
                        admobPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                onPopupClosed();
                                loadAdmobPopup();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                admobPopup = null;
                                onPopupClosed();
                                loadAdmobPopup();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Cleared as soon as the ad appears, so a later showPopup never
                                // tries to show this same object again.
                                admobPopup = null;
                                if(listener != null) listener.onPopupShown();
                            }
                        });

                    }
                });

    }

    /**
     * Runs only in ads mode 2 when the app is not purchased. It initialises the SDK, registers the
     * interstitial listener and starts the first load. The closed callback loads again, so the
     * next interstitial is requested right after each close.
     */
    public void initIronSource(Activity activity) {

        if (AppSettings.getInstance().isPurchased()) {
            Logger.warn("da purchase khong load popup IS");
            return;
        }

        if (AppSettings.getInstance().getAdsMode() == 2) {

            Logger.debug("initPopup IS ------------------");
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY");
            IntegrationHelper.validateIntegration(activity);
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Logger.debug("loadded popup ironSource");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.error("load popup ironSource: " + ironSourceError.getErrorCode()
                            + "  " + ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened() {
                    // Opening and closing both notify AppContext, and only when its instance
                    // exists.
                    if (AppContext.getInstance() != null) {
                        AppContext.getInstance().onInterstitialStateChanged();
                    }
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    onPopupClosed();
                }

                @Override
                public void onInterstitialAdClicked() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    if (AppContext.getInstance() != null) {
                        AppContext.getInstance().onInterstitialStateChanged();
                    }
                    onPopupClosed();
                    IronSource.loadInterstitial();
                }
            });
            IronSource.loadInterstitial();
        }



    }

    /**
     * Skipped when the app is purchased or the configured network is admob. altUnit chooses
     * between two ad unit ids, and each call replaces maxPopup with a new instance.
     */
    public void initMax(Activity acti, boolean altUnit) {

        if (AppSettings.getInstance().isPurchased()) {
            Logger.warn("da purchase khong load popup MAX");
            return;
        }

        if (AppContext.getInstance().getConfig().getConfig_ads().getAds_network().equals("admob")) {
            Logger.debug("-------- ads_network admob -> không load max");
            return;
        }

        Logger.debug("initMAX ---");

        if (altUnit)
            maxPopup = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID_ALT", acti);
        else
            maxPopup = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", acti);

        maxPopup.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("onAdLoaded MAX");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.error("onAdLoadFailed MAX " + adUnitId + "   " + error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("onAdHidden MAX");
                // The next ad is requested before the listener runs, after both a normal hide and
                // a display failure.
                maxPopup.loadAd();
                onPopupClosed();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.error("onAdDisplayFailed MAX");
                maxPopup.loadAd();
                onPopupClosed();
            }
        });

        maxPopup.loadAd();
    }

    /**
     * Called from each SDK's close or failure callback. The listener receives the data given to
     * showPopup, and pendingData is cleared even when no listener is set, so old data is not
     * delivered on a later close.
     */
    public void onPopupClosed() {
        if (listener != null) {
            listener.onPopupClosed(pendingData);
        }
        pendingData = null;
    }

    /**
     * Returns true only when one source was asked to show. Sources are tried in this order:
     * in-house, AdMob, IronSource, MAX. A source that is not ready is asked to load for a later
     * call. Any exception is logged and the method returns false.
     */
    public boolean showPopup(Activity acti, Object data) {

        try {

            if (AppSettings.getInstance().isPurchased()) {
                Logger.warn("da purchase khong hien thi popup");
                return false;
            }

            long t = System.currentTimeMillis();

            // Config times are in seconds and are compared against milliseconds, hence the factor
            // 1000. Example: a time_start of 60 blocks popups for 60000 ms after the start time
            // stored in AppSettings.
            if (t - AppSettings.getInstance().getStartTime() < AppContext.getInstance().getConfig().getConfig_ads().getTime_start_show_popup_setting_launcher() * 1000) {
                Logger.warn("Chua du thoi gian start");
                return false;
            }

            // This gate keeps popups spaced apart. lastPopupShowTime defaults to 0, so before any
            // popup has been shown the difference is the full current time and the gate passes.
            if (t - AppSettings.getInstance().getLong(StringRes.lastPopupShowTime, (long) 0) < AppContext.getInstance().getConfig().getConfig_ads().getOffset_time_show_popup_setting_launcher() * 1000) {
                Logger.warn("Chua du thoi gian show before");
                return false;
            }

            // By configured chance, show the in-house popup when there are apps to promote.
            if (new Random().nextInt(100) < AppContext.getInstance().getConfig().getThumnail_config().getRandom_show_popup_hdv() && AppContext.getInstance().getConfig().getMore_apps().size() > 0) {
                try {
                    pendingData = data;
                    Logger.warn("show popup custom object: " + data.toString());
                    // The in-house popup is an activity started for result with request code 1221.
                    // pendingData stays set until onPopupClosed is called.
                    acti.startActivityForResult(new Intent(acti, PopupCustom.class), 1221);

                    AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, System.currentTimeMillis());

                    return true;
                } catch (Exception e) {
                    Logger.exception("start popup custom", e);
                }
                // Once the in-house branch is chosen, a failure to start it returns false without
                // falling back to the ad networks.
                return false;
            }

            if (admobPopup != null) {
                // A loaded AdMob ad is shown only in ads mode 1. In any other mode the code falls
                // through to IronSource and MAX and keeps the loaded ad.
                if (AppSettings.getInstance().getAdsMode() == 1) {
                    Logger.debug("show popup admob: " + AppContext.getInstance().getConfig().getKey().getAdmob().getPopup());
                    pendingData = data;
                    admobPopup.show(acti);
                    acti.overridePendingTransition(AnimRes.popupEnter, AnimRes.popupExit);

                    AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, System.currentTimeMillis());
                    return true;
                }

            } else {
                // No AdMob ad is ready, so one is requested (subject to the gates in
                // loadAdmobPopup) and the other sources are still tried in this same call.
                loadAdmobPopup();
            }

            // IronSource calls are wrapped so that an exception from them is swallowed and MAX is
            // still tried, instead of the whole method ending.
            try {
                if (IronSource.isInterstitialReady()) {
                    Logger.debug("show popup ironSource");
                    pendingData = data;
                    IronSource.showInterstitial();
                    AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, System.currentTimeMillis());
                    return true;
                } else {
                    IronSource.loadInterstitial();
                }
            } catch (Exception e) {
            }

            if (maxPopup != null) {
                if (maxPopup.isReady()) {
                    Logger.debug("show popup MAX");
                    pendingData = data;
                    maxPopup.showAd();
                    AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, System.currentTimeMillis());
                    return true;
                }
                // MAX is not ready either, so another load starts and the method ends by returning
                // false.
                maxPopup.loadAd();
            }

        } catch (Exception e) {
            Logger.exception("popup", e);
        }
        return false;
    }

    /**
     * A lighter path with no time gates, no pendingData and no update of lastPopupShowTime. Only
     * IronSource and then MAX are tried.
     */
    public boolean showSplashPopup() {
        if (AppSettings.getInstance().isPurchased()) {
            Logger.debug("da purchase khong hien thi popup");
            return false;
        }
        try {
            if (IronSource.isInterstitialReady()) {
                Logger.debug("show popup ironSource splash");
                IronSource.showInterstitial();
                return true;
            }
        } catch (Exception e) {
        }

        if (maxPopup != null) {
            if (maxPopup.isReady()) {
                Logger.debug("show popup MAX splash");
                maxPopup.showAd();
                return true;
            }
        }
        return false;
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setListener(PopupListener listener) {
        this.listener = listener;
    }
}
