/*
 * Gives the four generated layout ids short names: the premium upgrade screen, the banner view,
 * the custom popup and the other-app launcher screen.
 */
package app.core;

import com.launcher.launcher2022.R;

public final class LayoutRes {
    public static final int activityUpgradePremium = R.layout.activity_upgrade_premium;
    public static final int viewBanner = R.layout.view_banner;
    public static final int activityPopupCustom = R.layout.activity_popup_custom;
    public static final int activityOtherAppLauncher = R.layout.activity_other_app_launcher;
}
