/*
 * Provides one theme fragment per entry in a shared theme list to a pager. It caches each fragment
 * by position so that fullscreen and selection state can later be pushed to every page that
 * exists. Both getItem and instantiateItem fill that cache. setSelectedTheme then walks it to
 * update the pages.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.fragment.SelectThemeFragmentNew;
import com.ralrefen.openlauncher.model.SelectThemeItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * getThemes returns this same list, so callers that change it also change what getCount and
     * getItem see.
     */
    private ArrayList<SelectThemeItem> themes = new ArrayList<>();
    /**
     * Holds only pages created or restored so far. The loops below skip positions that are not in
     * it.
     */
    private HashMap<Integer, SelectThemeFragmentNew> mapFragment = new HashMap<>();

    public ThemeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int via) {
        SelectThemeFragmentNew frag;
        if (mapFragment.containsKey(via)) {
            frag = mapFragment.get(via);
            // A cached fragment without an item gets the theme at this position and is bound to
            // it.
            if (frag.getItem() == null) {
                frag.setItem(themes.get(via));
                frag.bindTheme();
            }
        } else {
            // The position is not cached yet, so the fragment is created with its theme and stored
            // under that position.
            frag = new SelectThemeFragmentNew(themes.get(via));
            mapFragment.put(via, frag);
        }

        return frag;
    }

    // a page that the system made again, after the activity was recreated, is handed back without getItem
    @Override
    public Object instantiateItem(ViewGroup container, int via) {
        SelectThemeFragmentNew frag = (SelectThemeFragmentNew) super.instantiateItem(container, via);
        // A fragment built through getItem already has its item and is left as is.
        if (frag.getItem() == null) {
            mapFragment.put(via, frag);
            frag.setItem(themes.get(via));
            frag.bindTheme();
        }
        return frag;
    }

    /**
     * Fullscreen is applied to every cached page before the selection marks are refreshed.
     */
    public void setSelectedTheme(int via, boolean fulscreen) {
        for (int i = 0; i < getCount(); i++) {
            if (mapFragment.containsKey(i)) {
                if (mapFragment.get(i) != null) {
                    if (mapFragment.get(i) instanceof SelectThemeFragmentNew)
                        mapFragment.get(i).setFullscreen(fulscreen);
                }
            }
        }
        updateFragmentStates(via);
    }

    public void updateFragmentStates(int via) {
        for (int i = 0; i < getCount(); i++) {
            if (mapFragment.containsKey(i)) {
                if (mapFragment.get(i) != null) {
                    if (mapFragment.get(i) instanceof SelectThemeFragmentNew) {
                        SelectThemeFragmentNew frag = mapFragment.get(i);
                        // With cached pages 0 to 3 and via 2, page 2 is marked and three are
                        // unmarked. If via is out of range, every page is unmarked.
                        if (i == via) {
                            frag.markSelected();
                        } else {
                            frag.markUnselected();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    public ArrayList<SelectThemeItem> getThemes() {
        return this.themes;
    }
}
