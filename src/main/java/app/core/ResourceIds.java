package app.core;

import com.launcher.launcher2022.R;

public final class ResourceIds {
    // Banner: [0] bannerEnabled (boolean)
    public static final int[] attrIdsX = R.styleable.Banner;
    public static final int CONST_ZERO_Y = R.styleable.Banner_bannerEnabled;
    // BlurView, BlurViewNotification: [0] autoDarkMode (boolean), [1] cornerRadius (dimension), [2] color, [3] dark color
    public static final int[] blurViewAttrs = R.styleable.BlurView;
}
