package transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransition implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0.85f, 1f - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha maps scale 0.85..1 onto 0.5..1. For example, position 0.1 gives scale 0.9 and
        // alpha of about 0.67.
        page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
    }
}
