/*
 * Leaves pages at or left of centre untouched, and makes a page coming in from the right rise from
 * behind, held in place, shrunk and faded.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        } else if (position <= 1) {
            // Scale runs from 1 at position 0 down to 0.75 at position 1; e.g. 0.5 gives 0.875.
            float scale = 0.75f + 0.25f * (1 - Math.abs(position));
            page.setAlpha(1 - position);
            // Cancels the pager's own sliding offset, so the page stays behind the centre page
            // instead of moving with the scroll.
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
