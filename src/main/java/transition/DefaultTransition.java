/*
 * Puts every page back to its untransformed look, whatever its position: full opacity, no offset,
 * scale or rotation. This clears values that another transformer may have left on the same views.
 */
package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationY(0f);
    }
}
