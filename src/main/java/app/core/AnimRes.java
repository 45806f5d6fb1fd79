package app.core;

import com.launcher.launcher2022.R;

public final class AnimRes {
    // leaving a screen with back, as the theme picker does
    public static final int enterAnim = R.anim.popup_in_left;
    public static final int exitAnim = R.anim.popup_out_right;
    // opening the popup ad, as apps are opened
    public static final int popupEnter = R.anim.enter_app;
    public static final int popupExit = R.anim.exit_app;
}
