/*
 * Turns pages about the vertical axis like faces of a cube: each page hinges on the edge it shares
 * with the centre page and turns 90 degrees per page of offset.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CubeTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
