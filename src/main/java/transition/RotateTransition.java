/*
 * Spins each page about its centre, 30 degrees per page of offset, while fading it linearly to
 * transparent at one page away.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotateTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotation(-30f * position);
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
