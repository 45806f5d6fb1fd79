/*
 * Shrinks and fades each page in place about its centre as it leaves. One factor serves for both
 * scale and opacity, e.g. position -0.4 gives 0.6, and from one page away the page is gone.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomFadeTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0f, 1f - Math.abs(position));
        // Cancels the pager's sliding offset, so pages shrink where they stand instead of moving
        // out.
        page.setTranslationX(page.getWidth() * -position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(scale);
    }
}
