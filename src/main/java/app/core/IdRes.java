/*
 * Gives generated R.id values camel-case names, one constant per view. The values are ids resolved
 * when the app is built, so they only find views through findViewById on views inflated from this
 * app's layouts.
 */
package app.core;

import com.launcher.launcher2022.R;

// ids of the base library's own layouts (upgrade screen, custom popup, banner)
public final class IdRes {
    public static final int overlay = R.id.overlay;
    public static final int monthlyPlan = R.id.monthly_plan;
    public static final int yearlyPlan = R.id.yearly_plan;
    public static final int loadingProgress = R.id.loading_progress;
    public static final int monthlyStrikeText = R.id.monthly_strike_text;
    public static final int yearlyStrikeText = R.id.yearly_strike_text;
    public static final int upgradeButton = R.id.upgrade_button;
    public static final int closeButton = R.id.close_button;
    public static final int adContainer = R.id.ad_container;
    public static final int popupImage = R.id.popup_image;
}
