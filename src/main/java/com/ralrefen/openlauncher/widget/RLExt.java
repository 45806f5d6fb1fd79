/*
 * Applies the window's bottom system inset to tagged children of a RelativeLayout and records it
 * in ScreenHelper as the navigation bar height.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import app.settings.AppSettings;
import app.util.ScreenHelper;

public class RLExt extends RelativeLayout {
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The height is recorded on every call, even when the child changes below are skipped.
        ScreenHelper.getInstance().setNavigationBarHeight(insets.getSystemWindowInsetBottom());
        // Children are adjusted only when the desktop is not fullscreen and a bottom inset exists.
        // Tag "bottom" sets the bottom margin to the inset, "bottomPadding" replaces all padding
        // with just the bottom inset, and "navigation" sets the child's height to it.
        if (!AppSettings.getInstance().isDesktopFullscreen() && insets.getSystemWindowInsetBottom() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getTag() != null) {
                    if (getChildAt(i).getTag().equals("bottom")) {
                        RelativeLayout.LayoutParams p = (LayoutParams) getChildAt(i).getLayoutParams();
                        p.bottomMargin = insets.getSystemWindowInsetBottom();
                    } else if (getChildAt(i).getTag().equals("bottomPadding")) {
                        getChildAt(i).setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                    } else if (getChildAt(i).getTag().equals("navigation")) {
                        RelativeLayout.LayoutParams p = (LayoutParams) getChildAt(i).getLayoutParams();
                        p.height = insets.getSystemWindowInsetBottom();
                    }
                }
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    public RLExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
