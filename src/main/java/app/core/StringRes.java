package app.core;

import com.launcher.launcher2022.R;

public final class StringRes {
    public static final int purchaseSuccess = R.string.purchase_success;
    // preference key: when the last popup ad was shown
    public static final int lastPopupShowTime = R.string.pref_key_last_popup_show_time;
}
