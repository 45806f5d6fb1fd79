/*
 * Flips pages about their vertical centre line like a card held in place, 180 degrees per page of
 * offset, and hides a page once it has turned past edge-on.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FlipTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float rotation = 180f * position;
        // E.g. position 0.6 gives 108 degrees, past 90, so the page's back would face the viewer
        // and it is made invisible.
        page.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }
}
