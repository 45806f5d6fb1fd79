/*
 * Fades each page out linearly as it moves off centre, reaching full transparency one page away;
 * e.g. position 0.25 gives alpha 0.75.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
