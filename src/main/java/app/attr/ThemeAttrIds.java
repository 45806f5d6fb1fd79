package app.attr;

import com.launcher.launcher2022.R;

public final class ThemeAttrIds {
    // [0] gravity of the card: -1 center, 0 left, 1 top, 2 right, 3 bottom
    public static final int[] ThemeBackground = R.styleable.ThemeBackground;
    // [0] alwaysShow (boolean)
    public static final int[] pagerIndicatorAttrs = R.styleable.PagerIndicator;
    // [0] autoDarkMode (boolean), [1] cornerRadius (dimension), [2] color, [3] dark color
    public static final int[] blurViewColorAttrs = R.styleable.BlurViewColor;
    // [0] dot color
    public static final int[] KEYBOARD_PIN_ATTRS = R.styleable.KeyBoardPIN;
    // [0] icon index (int)
    public static final int[] ccItemDbAttrs = R.styleable.CCItemDb;
}
