package app.ui.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Receives a ViewPager page transformer, not a page change listener.
 */
public interface PageChangeListener {
    void setPageChangeListener(ViewPager.PageTransformer listener);
}
