/*
 * Pages through theme categories with one fragment per category. Each created fragment is cached
 * by position, so the same instance is returned later and can receive search updates.
 * setSearchQuery stores the query for fragments created afterwards and pushes it to every cached
 * fragment, so the current query reaches both existing and future pages. categories is a public
 * list filled by the caller, and getCount and the titles read it directly.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrefen.openlauncher.fragment.FragmentThemeCategory;
import com.ralrefen.openlauncher.theme.ThemeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ThemeCategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public ArrayList<ThemeCategory> categories = new ArrayList<>();
    /**
     * Entries last for the adapter's lifetime; nothing here removes them.
     */
    private HashMap<Integer, FragmentThemeCategory> fragments = new HashMap<>();
    private ActionListener listener;
    private String query;

    public ThemeCategoryPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        FragmentThemeCategory fragment;
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            // New fragments start with the latest query so they match pages that already exist.
            fragment = FragmentThemeCategory.newInstance(categories.get(position), query);
            // Only the listener set at creation time is handed over; a later setListener call does
            // not reach cached fragments.
            fragment.setCategoryListener(listener);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public void setSearchQuery(String query) {
        this.query = query;
        Set<Integer> keys = fragments.keySet();
        for (int key : keys) {
            FragmentThemeCategory fragment = fragments.get(key);
            fragment.search(query);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
