/*
 * Tilts each page about the midpoint of its bottom edge, 15 degrees per page of offset, so pages
 * swing in and out like a fan.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class InRightDownTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(-15f * position);
    }
}
