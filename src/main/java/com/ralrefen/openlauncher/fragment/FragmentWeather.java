/*
 * Shows one location's weather page: current conditions, air quality, and hourly and daily
 * forecasts, read from the WeatherService cache and refreshed over the network when stale.
 * onCreate takes the location from the arguments set by newInstance. onCreateView inflates the
 * page once and calls loadWeatherViews, which paints whatever is cached and then calls
 * fetchWeatherData. That method re-reads the cache, drops all three parts when the current reading
 * is older than the delay setting, and requests each missing part; each callback moves to the UI
 * thread before touching views. The currentData field is shared by the listener, the text views
 * and the first hourly entry.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.adapter.WeatherDailyAdapter;
import com.ralrefen.openlauncher.adapter.WeatherHourlyAdapter;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.home.anim.WeatherService;
import app.settings.AppSettings;

import app.util.Logger;

import app.ui.adapter.WeatherListener;

public class FragmentWeather extends Fragment {
    /**
     * Location whose id keys every cache read and which is passed to every request; it is set only
     * in onCreate.
     */
    private LocationWeather location;
    /**
     * Optional. It is told each time current data is shown, so it must be set before onCreateView
     * to hear about the cached pass.
     */
    private WeatherListener weatherListener;
    public void setWeatherListener(WeatherListener weatherListener) {
        this.weatherListener = weatherListener;
    }
    /**
     * Wrapper rebuilt on each onCreateView so the retained pageView always gets a fresh parent.
     */
    private FrameLayout containerLayout;
    /**
     * Inflated once and kept when the fragment's view is re-created, so bindings and adapters
     * survive.
     */
    private View pageView;
    /**
     * Last current reading shown, written from the cache or the network callback. showForecast
     * reads it to put a current entry at the front of the hourly list.
     */
    public WeatherData.CurrentData currentData;
    @BindView(R.id.activity_weather_detail_tvLocation) TextViewExt tvLocation;
    @BindView(R.id.activity_weather_detail_tvStatus) TextViewExt tvStatus;
    @BindView(R.id.activity_weather_detail_tvMaxMin) TextViewExt tvMaxMin;
    @BindView(R.id.activity_weather_detail_tvTemp) TextViewExt tvTemp;
    @BindView(R.id.feelsLike_tvContent) TextViewExt tvFeelsLike;
    @BindView(R.id.wind_tvContent) TextViewExt tvWind;
    @BindView(R.id.hum_tvContent) TextViewExt tvHum;
    @BindView(R.id.press_tvContent) TextViewExt tvPress;
    @BindView(R.id.visibility_tvContent) TextViewExt tvVisibility;
    @BindView(R.id.rain_tvContent) TextViewExt tvRain;
    @BindView(R.id.air_tvContent) TextViewExt tvAir;
    @BindView(R.id.air_tvMsg) TextViewExt tvAirMsg;
    @BindView(R.id.sun_tvContent) TextViewExt tvSunrise;
    @BindView(R.id.sun_tvSunset) TextViewExt tvSunset;

    @BindView(R.id.activity_weather_detail_rcHourly)
    RecyclerView rcHourly;
    @BindView(R.id.activity_weather_detail_rcDaily)
    RecyclerView rcDaily;
    @BindView(R.id.pb)
    ProgressBar pb;
    /**
     * Instances must be made here: onCreate casts the "object" argument without a null check, so a
     * fragment built without these arguments fails there.
     */
    public static FragmentWeather newInstance(LocationWeather location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("object",location);
        FragmentWeather fragment = new FragmentWeather();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * First pass: paints cached current, air and forecast data without waiting for the network,
     * then hands off to fetchWeatherData, which may repaint the same views with newer data. It
     * needs the bound views, so it runs only after ButterKnife.bind.
     */
    private void loadWeatherViews() {
        currentData = WeatherService.readCurrentData(getContext(), location.getId());
        if(currentData != null) {
            tvLocation.setText(currentData.getName());
            // Capitalises only the first letter of the first weather entry's description, e.g.
            // "light rain" becomes "Light rain".
            tvStatus.setText(currentData.getWeather().get(0).getDescription().substring(0,1).toUpperCase()
                    + currentData.getWeather().get(0).getDescription().substring(1));
            tvTemp.setText(currentData.getMain().getTemp() + "°");
            tvMaxMin.setText("H:" + currentData.getMain().getTemp_max() + "°" + "  L:" + currentData.getMain().getTemp_min() + "°");
            tvFeelsLike.setText(currentData.getMain().getFeels_like() + "°");
            tvWind.setText(currentData.getWind().getSpeed() + " km/h");
            tvHum.setText(currentData.getMain().getHumidity() + "%");
            tvPress.setText(currentData.getMain().getPressure() + " hPa");
            // Values below 1000 are shown in metres (800 gives "800 m"); anything from 1000 up is
            // divided by 1000 and shown in km.
            if(currentData.getVisibility() < 1000) tvVisibility.setText(currentData.getVisibility() + " m");
            else tvVisibility.setText(currentData.getVisibility()/1000 + " km");
            tvRain.setText(currentData.getRainFall() + " mm");
            // The listener fires for the cached reading here, and may fire again from
            // showCurrentWeather when fetchWeatherData finds the same reading still fresh.
            if(weatherListener != null) weatherListener.onWeatherLoaded(currentData);
            tvSunrise.setText(currentData.getSys().getSunrise()) ;
            tvSunset.setText(getString(R.string.slide_menu_weather_sun_set)  + ": " + currentData.getSys().getSunset()) ;
        }

        WeatherData.Air air = WeatherService.readAirData(getContext(), location.getId());
        if(air != null){
            tvAir.setText(air.getMain().getAqi() + "");
            // Codes 1 to 5 each pick a message string; any other code leaves the previous message
            // text in place.
            switch (air.getMain().getAqi()) {
                case 1:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_1);
                    break;
                case 2:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_2);
                    break;
                case 3:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_3);
                    break;
                case 4:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_4);
                    break;
                case 5:
                    tvAirMsg.setText(R.string.slide_menu_weather_air_5);
                    break;
            }
        }else{
            // With no cached air data, both air fields are blanked rather than left with old text.
            tvAir.setText("");
            tvAirMsg.setText("");
        }
        // Layout managers are set even when no forecast is cached, so the adapters that
        // showForecast attaches later can lay out.
        rcHourly.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rcHourly.setHasFixedSize(true);
        rcDaily.setLayoutManager(new LinearLayoutManager(getContext()));
        rcDaily.setHasFixedSize(true);

        WeatherData.Forecast forecast = WeatherService.readForecastData(getContext(), location.getId());
        if(forecast != null) {
            // Prepares the forecast before its hourly and daily lists and time zone are handed to
            // the adapters.
            forecast.init();
            WeatherHourlyAdapter weatherHourlyAdapter = new WeatherHourlyAdapter(getContext(), forecast.getHourly(), forecast.getTimeZone());
            // Puts current conditions first in the hourly list, built from the current main and
            // weather with a time argument of 0; this is skipped when there is no current reading.
            if (currentData != null) weatherHourlyAdapter.hours.add(0, new WeatherData.Hourly(0, currentData.getMain(), currentData.getWeather()));
            rcHourly.setAdapter(weatherHourlyAdapter);

            WeatherDailyAdapter weatherDailyAdapter = new WeatherDailyAdapter(getContext(), forecast.getDaily(), forecast.getTimeZone());
            rcDaily.setAdapter(weatherDailyAdapter);
        }
        // Runs even when everything was cached, because only fetchWeatherData checks how old the
        // data is.
        fetchWeatherData();
    }
    /**
     * Same code-to-message mapping as the cached pass. It expects air and its main part to be
     * non-null and the views to be bound.
     */
    private void showAirQuality(WeatherData.Air air){
        tvAir.setText(air.getMain().getAqi() + "");
        switch (air.getMain().getAqi()){
            case 1:tvAirMsg.setText(R.string.slide_menu_weather_air_1);break;
            case 2:tvAirMsg.setText(R.string.slide_menu_weather_air_2);break;
            case 3:tvAirMsg.setText(R.string.slide_menu_weather_air_3);break;
            case 4:tvAirMsg.setText(R.string.slide_menu_weather_air_4);break;
            case 5:tvAirMsg.setText(R.string.slide_menu_weather_air_5);break;
        }
    }
    /**
     * Replaces both adapters outright. The hourly list gets the current entry only if currentData
     * is already set, so if the forecast callback arrives before the current-data callback, the
     * list starts at the first forecast hour.
     */
    private void showForecast(WeatherData.Forecast forecast){
        // Hides the progress bar that fetchWeatherData showed; showCurrentWeather hides it too, so
        // the first of the two to run clears it.
        pb.setVisibility(View.GONE);
        if(rcHourly != null) {
            WeatherHourlyAdapter weatherHourlyAdapter = new WeatherHourlyAdapter(getContext(), forecast.getHourly(), forecast.getTimeZone());
            if (currentData != null) weatherHourlyAdapter.hours.add(0, new WeatherData.Hourly(0, currentData.getMain(), currentData.getWeather()));
            rcHourly.setAdapter(weatherHourlyAdapter);
        }
        if(rcDaily != null) {
            WeatherDailyAdapter weatherDailyAdapter = new WeatherDailyAdapter(getContext(), forecast.getDaily(), forecast.getTimeZone());
            rcDaily.setAdapter(weatherDailyAdapter);
        }
    }
    /**
     * Notifies the listener first, then fills the text views inside a try. A malformed reading (no
     * weather entry, empty description, null section) is logged instead of thrown on the UI
     * thread, and views filled before the failing line keep their new text.
     */
    private void showCurrentWeather(){
        if(weatherListener != null) weatherListener.onWeatherLoaded(currentData);
        try {
            pb.setVisibility(View.GONE);
            tvLocation.setText(currentData.getName());
            tvStatus.setText(currentData.getWeather().get(0).getDescription().substring(0,1).toUpperCase()
                    + currentData.getWeather().get(0).getDescription().substring(1));
            tvTemp.setText(currentData.getMain().getTemp() + "°");
            tvMaxMin.setText("H:" + currentData.getMain().getTemp_max() + "°" + "  L:" + currentData.getMain().getTemp_min() + "°");
            tvFeelsLike.setText(currentData.getMain().getFeels_like() + "°");
            tvWind.setText(currentData.getWind().getSpeed() + " km/h");
            tvHum.setText(currentData.getMain().getHumidity() + "%");
            tvPress.setText(currentData.getMain().getPressure() + " hPa");
            if(currentData.getVisibility() < 1000) tvVisibility.setText(currentData.getVisibility() + " m");
            else tvVisibility.setText(currentData.getVisibility()/1000 + " km");
            tvRain.setText(currentData.getRainFall() + " mm");
            tvSunrise.setText(currentData.getSys().getSunrise()) ;
            tvSunset.setText(getString(R.string.slide_menu_weather_sun_set)  + ": " + currentData.getSys().getSunset()) ;
        }catch (Exception e) {Logger.error("weather",e);}
    }
    /**
     * For each of current, forecast and air, it uses the cache when fresh and requests otherwise.
     * Freshness is judged only from the current reading, and a stale one invalidates all three so
     * they refresh together.
     */
    private void fetchWeatherData() {
        pb.setVisibility(View.VISIBLE);
        WeatherData.CurrentData cd = WeatherService.readCurrentData(getContext(), location.getId());
        WeatherData.Forecast forecast = WeatherService.readForecastData(getContext(), location.getId());
        WeatherData.Air air = WeatherService.readAirData(getContext(), location.getId());
        // dt is compared in seconds and the delay setting is multiplied by 60, so the setting is
        // read as minutes. With a delay of 30, the limit is 1800 s: a reading taken 2000 s ago is
        // refetched, and one taken 600 s ago is kept.
        if(cd != null){
            //time check
            if((((System.currentTimeMillis())/1000 - cd.getDt()) >= (AppSettings.getInstance().getWeatherDelayTime() * 60L))){
                Logger.warn("quá thời gian delay - đặt data thành null để update");
                cd = null;
                forecast = null;
                air = null;
            }else{
                Logger.info("vẫn trong thời gian delay - không update");
            }
        }
        if(cd != null) {
            currentData = cd;
            showCurrentWeather();
        }
        else {
            WeatherService.requestCurrentData(getContext(), location, new WeatherService.WeatherCallback() {
                // Stores the reading even when the fragment is detached, but touches views only on
                // the UI thread and only while an activity is attached.
                @Override
                public void onCurrentData(WeatherData.CurrentData currentData) {
                    FragmentWeather.this.currentData = currentData;
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(this::refreshCurrentWeather);
                    }
                }
                private void refreshCurrentWeather() {
                    showCurrentWeather();
                }

                // On failure the progress bar is hidden and the host's location error dialog is
                // shown; this requires the host activity to be a WeatherActivity.
                @Override
                public void onError(String message, Exception e) {
                    if(e != null) Logger.info("onFailure current " + message + " " + e.getMessage());
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(this::hideLoadingIndicator);
                    }
                }
                private void hideLoadingIndicator() {
                    pb.setVisibility(View.GONE);
                    if(getActivity() != null) ((WeatherActivity)getActivity()).showLocationErrorDialog();
                }
            });
        }
        if(forecast != null){
            showForecast(forecast);
        }else {
            WeatherService.requestForecastData(getContext(), location, new WeatherService.WeatherCallback() {
                // The result is shown on the UI thread and dropped if no activity is attached.
                @Override
                public void onForecastData(WeatherData.Forecast forecast) {
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(() -> showForecast(forecast));
                    }
                }
                // Named forwarder to the fragment's own showForecast; the lambda above resolves to
                // this inner method because it shares the name.
                private void showForecast(WeatherData.Forecast forecast) {
                    FragmentWeather.this.showForecast(forecast);
                }

                @Override
                public void onError(String message, Exception e) {
                    if(e != null) Logger.info("onFailure forecast " + message + " " + e.getMessage());
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(this::hideLoadingIndicator);
                    }
                }

                private void hideLoadingIndicator() {
                    pb.setVisibility(View.GONE);
                    if(getActivity() != null) ((WeatherActivity)getActivity()).showLocationErrorDialog();
                }
            });
        }
        // The air path never touches the progress bar, and its onError only calls the base
        // callback, so a failed air request leaves whatever the cached pass showed.
        if(air != null) showAirQuality(air);
        else {
            WeatherService.requestAirData(getContext(), location, new WeatherService.WeatherCallback() {
                @Override
                public void onAirData(WeatherData.Air air) {
                    super.onAirData(air);
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(()-> showAirQuality(air));
                    }
                }

                @Override
                public void onError(String message, Exception e) {
                    super.onError(message, e);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the location that newInstance stored; getArguments is null if the fragment was
        // built any other way.
        location = (LocationWeather) bundle.get("object");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The old wrapper is emptied so pageView loses its parent; Android will not add a view
        // that still has one.
        if(containerLayout != null){
            containerLayout.removeAllViews();
            containerLayout = null;
        }
        containerLayout = new FrameLayout(getActivity());
        // Inflation, binding and the data load happen only the first time; later calls reuse the
        // page as it is, without reading the cache again.
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.activity_weather_page, container, false);
            ButterKnife.bind(this, pageView);
            loadWeatherViews();
        }
        containerLayout.addView(pageView);
        return containerLayout;
    }
}
