/*
 * Pages through saved weather locations read from the application's database, with one
 * FragmentWeather per location, cached by position. Each fragment reports when its weather loads,
 * and the activity reloads its background only if that fragment's page is the one shown.
 * notifyDataSetChanged rereads the locations and empties the cache. Because getItemPosition
 * returns POSITION_NONE, the pager drops every existing page and rebuilds all of them from the new
 * list. getBackgroundImage reads the background from a cached fragment's current weather and
 * otherwise falls back to a default drawable.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.fragment.FragmentWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.adapter.WeatherListener;

public class WeatherPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private WeatherActivity activity;
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    /**
     * A copy of the database list, refreshed only by the constructor and notifyDataSetChanged.
     */
    private ArrayList<LocationWeather> locations = new ArrayList<>();

    public WeatherPagerAdapter(FragmentManager fm, WeatherActivity activity) {
        super(fm);
        this.activity = activity;
        locations.addAll(Application.getInstance().database.getLocationWeathers());
    }

    @Override
    public void notifyDataSetChanged() {
        // Reread before calling super, so getCount already reflects the new list when the pager
        // asks.
        locations.clear();
        locations.addAll(Application.getInstance().database.getLocationWeathers());
        // Cached fragments belong to the old positions, so they are dropped and recreated on
        // demand.
        fragments.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every page as changed, so all pages are recreated after any data change.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            FragmentWeather fragmentWeather = FragmentWeather.newInstance(locations.get(position));
            fragmentWeather.setWeatherListener(new WeatherListener() {
                @Override
                public void onWeatherLoaded(WeatherData.CurrentData currentData) {
                    // The captured position is compared when loading finishes, so a fragment that
                    // loads off-screen does not change the background.
                    if (position == activity.viewPager.getCurrentItem())
                        activity.loadBackground(position);
                }
            });
            fragment = fragmentWeather;
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public int getBackgroundImage(int position) {
        try {
            // Every failure is swallowed and yields the default background. This covers no cached
            // fragment at that position, no weather data yet, an empty weather list or an
            // unexpected element type.
            FragmentWeather fragment = ((FragmentWeather) fragments.get(position));
            return ((WeatherData.Weather) fragment.currentData.getWeather().get(0)).getBGImage();
        } catch (Exception ignored) {
        }
        return R.drawable.weather_bg;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "" + position;
    }

    public ArrayList<LocationWeather> getLocations() {
        return locations;
    }
}
