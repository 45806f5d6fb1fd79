// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): MaxNativeAdView, a real (empty) FrameLayout.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
