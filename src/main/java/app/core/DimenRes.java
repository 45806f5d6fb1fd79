/*
 * Gives the banner's padding and height dimension resource ids short names.
 */
package app.core;

import com.launcher.launcher2022.R;

public final class DimenRes {
    public static final int bannerPadding = R.dimen.banner_padding;
    public static final int bannerHeight = R.dimen.banner_height;
}
