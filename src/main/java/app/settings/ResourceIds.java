/*
 * Holds resource constants for the settings screens: an enum of setting categories and an ordered
 * table of eighteen profile avatar drawables.
 */
package app.settings;

import com.launcher.launcher2022.R;

public class ResourceIds {

    /**
     * These are plain identifiers. Their ordinals follow declaration order, so inserting a value
     * shifts ordinal() for every value after it.
     */
    public enum SettingType {
        CC, NC, ASS_TOUCH, XHOMEBAR, THEME, DESKTOP, DOCK, SCROLL, FONT_STYLE, OTHER, WEATHER, DEFAULT_APP, WALLPAPER, APP_LOCK, HIDE_APP, LS, SYSTEM_LS, AL, DARKMODE
    }

    /**
     * Index i refers to profile_avt_ numbered i+1, so valid indexes run from 0 to 17. Inserting or
     * reordering entries changes which avatar an index picks.
     */
    public static int[] resourceIds = new int[]{
            R.drawable.profile_avt_1,
            R.drawable.profile_avt_2,
            R.drawable.profile_avt_3,
            R.drawable.profile_avt_4,
            R.drawable.profile_avt_5,
            R.drawable.profile_avt_6,
            R.drawable.profile_avt_7,
            R.drawable.profile_avt_8,
            R.drawable.profile_avt_9,
            R.drawable.profile_avt_10,
            R.drawable.profile_avt_11,
            R.drawable.profile_avt_12,
            R.drawable.profile_avt_13,
            R.drawable.profile_avt_14,
            R.drawable.profile_avt_15,
            R.drawable.profile_avt_16,
            R.drawable.profile_avt_17,
            R.drawable.profile_avt_18
    };
}
