/*
 * Shows a banner ad inside a layout view unless a purchase is recorded. The constructor reads the
 * XML flag into bannerEnabled, inflates the container layout and loads a banner straight away. An
 * IronSource banner is chosen only when the ad network setting is 2, the flag is set and the
 * banner mode is 1; an AppLovin MAX banner is used otherwise. A failed load, a non-Activity
 * context or a recorded purchase clears the view through resetBanner. The host calls destroy,
 * pauseAutoRefresh and resumeAutoRefresh to manage the live ad.
 */
package com.alnolor.base.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import app.core.DimenRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.ResourceIds;

import app.settings.AppSettings;
import app.util.Logger;
import app.util.StringUtils;

public class Banner extends RelativeLayout {
    private RelativeLayout adContainer;
    private MaxAdView maxAdView;
    private IronSourceBannerLayout ironSourceBanner;
    /**
     * Set only from the XML attribute and false by default, so without that attribute the MAX
     * branch is taken.
     */
    private boolean bannerEnabled = false;

    public Banner(Context context, AttributeSet attrs) {
        // setAttributes must run before initView, because initView loads the banner and the
        // network choice reads bannerEnabled.
        super(context, attrs);
        setAttributes(attrs);
        initView();
    }

    /**
     * Empties the ad container, then removes the inflated layout from this view as well, so the
     * banner takes no space afterwards; exceptions are logged instead of reaching the caller,
     * which may be an ad SDK callback.
     */
    private void resetBanner() {
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setPadding(0,0,0,0);
            }
            removeAllViews();
            destroy();
        } catch (Exception e) {
            Logger.logException("banner gone all", e);
        }
    }

    private void initView() {
        View view = inflate(getContext(), LayoutRes.viewBanner, null);
        // Inflated with a null parent, then added with match-parent width and wrap-content height,
        // so the banner's height comes from the ad view placed in the container.
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adContainer = view.findViewById(IdRes.adContainer);
        loadBanner();
    }

    private void loadBanner() {
        if (!AppSettings.getInstance().isPurchased()) {
            Logger.debug("loadOthers -------- " + getContext());
            // Both SDKs are given the Activity to build their views; any other context clears the
            // banner instead.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (AppSettings.getInstance().getAdNetwork() == 2 && bannerEnabled && AppSettings.getInstance().getBannerMode() == 1) {
                    // load IronSource banner
                    if (ironSourceBanner != null) {
                        // A previous IronSource banner is destroyed before a new one is created,
                        // so only one stays alive.
                        IronSource.destroyBanner(ironSourceBanner);
                        ironSourceBanner = null;
                    }
                    ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
                    ironSourceBanner.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            Logger.debug("onBannerAdLoaded IS");
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                            Logger.error("onBannerAdLoadFailed IS " + ironSourceError.getErrorMessage() + "  " + ironSourceError.getErrorCode());
                            // A load failure removes the whole banner rather than leaving an empty
                            // padded strip.
                            resetBanner();
                        }

                        @Override
                        public void onBannerAdClicked() {

                        }

                        @Override
                        public void onBannerAdScreenPresented() {

                        }

                        @Override
                        public void onBannerAdScreenDismissed() {

                        }

                        @Override
                        public void onBannerAdLeftApplication() {

                        }
                    });
                    // Fixed 50 dp height for the standard banner size, converted to pixels for the
                    // current screen density.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dpToPx(activity, 50));
                    adContainer.removeAllViews();
                    // Vertical padding from bannerPadding is applied only when an ad view is
                    // added; resetBanner sets it back to zero.
                    adContainer.setPadding(0,(int) getResources().getDimension(DimenRes.bannerPadding),0,(int) getResources().getDimension(DimenRes.bannerPadding));
                    adContainer.addView(ironSourceBanner, lp);
                    IronSource.loadBanner(ironSourceBanner);
                } else {
                    // load AppLovin MAX banner
                    maxAdView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", activity);
                    // Only a load failure is handled, by clearing the banner; the other events are
                    // ignored.
                    maxAdView.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            resetBanner();
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }
                    });
                    // Height comes from the bannerHeight dimension resource, unlike the fixed 50
                    // dp used for IronSource.
                    int height = getResources().getDimensionPixelSize(DimenRes.bannerHeight);
                    maxAdView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                    adContainer.removeAllViews();
                    adContainer.setPadding(0,(int) getResources().getDimension(DimenRes.bannerPadding),0,(int) getResources().getDimension(DimenRes.bannerPadding));
                    // Passing the view's own layout params keeps the height set just above.
                    adContainer.addView(maxAdView, maxAdView.getLayoutParams());
                    maxAdView.loadAd();
                }
            } else {
                resetBanner();
            }
        } else {
            Logger.debug("da purchase. khong hien banner");
            // With a purchase recorded no SDK is touched and any existing ad is torn down.
            resetBanner();
        }
    }

    private void setAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The flag is read only when the attribute is present, so a missing one keeps the
            // false default; the TypedArray is recycled once read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.attrIdsX);
            if (typedArray.hasValue(ResourceIds.CONST_ZERO_Y)) {
                bannerEnabled = typedArray.getBoolean(ResourceIds.CONST_ZERO_Y, false);
            }
            typedArray.recycle();
        }
    }

    /**
     * Releases whichever ad views exist and nulls them, so a second call, or a call with no ad
     * loaded, does nothing.
     */
    public void destroy() {
        if (maxAdView != null) {
            maxAdView.destroy();
            maxAdView = null;
        }
        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner);
            ironSourceBanner = null;
        }
    }

    /**
     * Only the MAX view's auto refresh is controlled here; an IronSource banner is not affected.
     */
    public void pauseAutoRefresh() {
        if (maxAdView != null) {
            maxAdView.stopAutoRefresh();
        }
    }

    public void resumeAutoRefresh() {
        if (maxAdView != null) {
            maxAdView.startAutoRefresh();
        }
    }
}
