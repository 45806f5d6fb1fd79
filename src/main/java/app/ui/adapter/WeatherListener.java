/*
 * Callback that receives the current weather once it has been loaded.
 */
package app.ui.adapter;

import com.ralrefen.openlauncher.model.WeatherData;

public interface WeatherListener {
    void onWeatherLoaded(WeatherData.CurrentData currentData);
}
