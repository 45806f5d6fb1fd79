/*
 * Keeps pages at or right of centre as they are. A page leaving to the left stays in place,
 * shrinking as the next page slides over it; e.g. position -0.25 gives scale 0.75.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomStackTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = position < 0 ? 1f + position : 1f;
        page.setTranslationX(position < 0 ? page.getWidth() * -position : 0f);
        page.setScaleX(Math.max(0f, scale));
        page.setScaleY(Math.max(0f, scale));
        // Pages more than one page to the left are hidden.
        page.setAlpha(position < -1 ? 0f : 1f);
    }
}
