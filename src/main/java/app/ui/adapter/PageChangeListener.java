package app.ui.adapter;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener {
    void accept(ViewPager.k_2 listener);
}
