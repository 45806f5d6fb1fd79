/*
 * Feeds a pager with one widget preview fragment per entry in a list that callers fill through
 * getWidgets, so the page count follows that list's size. getItem caches fragments by position,
 * and instantiateItem sets each page's widget after the superclass returns the fragment.
 */
package app.ui.adapter;

import android.appwidget.AppWidgetProviderInfo;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrefen.openlauncher.fragment.FragmentWidgetPreview;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetPreviewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * Cache keyed by position, so a position asked for twice gets the same fragment.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    private ArrayList<AppWidgetProviderInfo> widgets = new ArrayList<>();

    public WidgetPreviewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            fragment = new FragmentWidgetPreview();
            fragments.put(position, fragment);
        }
        return fragment;
    }

    // every page gets its widget here: a page that the system made again, after the activity was recreated,
    // is handed back without getItem
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FragmentWidgetPreview fragment = (FragmentWidgetPreview) super.instantiateItem(container, position);
        // Position must lie within widgets; the cast holds because getItem only creates
        // FragmentWidgetPreview.
        fragment.setWidgetInfo(widgets.get(position));
        return fragment;
    }


    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the zero-based position as text, so page 2 is titled "2".
        return "" + position;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits to it change getCount.
     */
    public ArrayList<AppWidgetProviderInfo> getWidgets() {
        return widgets;
    }
}
