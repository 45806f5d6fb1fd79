/*
 * Callbacks for choosing a weather location and for moving to another page.
 */
package app.ui.adapter;

import com.ralrefen.openlauncher.model.LocationWeather;

public interface LocationWeatherListener {
    void onLocationChosen(LocationWeather location);

    void onPageChanged(int position);
}
