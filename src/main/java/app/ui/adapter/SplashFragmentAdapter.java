package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.fragment.SplashFragmentV3;

import app.settings.ResourceIds;

import java.util.HashMap;

/**
 * One splash page per entry in ResourceIds.resourceIds.
 */
public class SplashFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Fragments are cached by position so updateSplashStates can reach them. getItem returns the
     * cached instance for a position already seen.
     */
    private HashMap<Integer, Fragment> mapFragment = new HashMap<>();

    public SplashFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int via) {
        Fragment currentFragment;
        if (mapFragment.containsKey(via)) {
            currentFragment = mapFragment.get(via);
        } else {
            currentFragment = SplashFragmentV3.newInstance(via);
            mapFragment.put(via, currentFragment);
        }

        return currentFragment;
    }

    /**
     * Marks page via as selected and every other cached page as unselected. Pages never created
     * through getItem are skipped.
     */
    public void updateSplashStates(int via) {
        for (int i = 0; i < getCount(); i++) {
            if (mapFragment.containsKey(i)) {
                if (mapFragment.get(i) != null) {
                    if (mapFragment.get(i) instanceof SplashFragmentV3) {
                        SplashFragmentV3 frag = (SplashFragmentV3) mapFragment.get(i);
                        if (i == via) {
                            frag.showSelected();
                        } else {
                            frag.showUnselected();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return ResourceIds.resourceIds.length;
    }
}
