/*
 * Fetches current weather, hourly and daily forecasts, and air-pollution readings for saved
 * locations over HTTP, then caches each result as a text file under the app's files directory,
 * keyed by location id. Public request methods check the location's coordinates and hand the work
 * to private fetch methods through ThreadUtils.execute. Each fetch builds a URL, makes a blocking
 * OkHttp call and parses the JSON with org.json and Gson. It then saves through a save helper,
 * which also refreshes weather widgets, and reports through a WeatherCallback. The matching read
 * methods load those cached files back. updateWeatherAutomatically throttles refreshes of all
 * stored locations using a timestamp and a force flag kept in AppSettings.
 */
package app.home.anim;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;

import app.core.AppContext;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.ralrefen.openlauncher.model.WeatherData;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.StringUtils;
import app.util.Logger;
import app.util.ThreadUtils;

import app.settings.AppSettings;

import com.google.gson.Gson;

public class WeatherService {
    /**
     * Receives the outcome of searchLocation. Every call site checks for a null callback first, so
     * passing null just discards the result.
     */
    public interface SearchCallback {
        void onSuccess(ArrayList<SearchLocation> locations);
        void onFailure(String error);
    }

    /**
     * The network work and the callback both happen inside the task given to ThreadUtils.execute,
     * not in this method.
     */
    public static void searchLocation(final String search, final SearchCallback callback) {
        ThreadUtils.execute(() -> searchLocations(search, callback));
    }

    private static void searchLocations(String search, SearchCallback callback) {
        ArrayList<SearchLocation> locations = new ArrayList<>();
        try {
            // String.valueOf turns a null search into the text "null", so a null query still sends
            // a request instead of throwing. UTF-8 URL encoding keeps spaces and non-ASCII city
            // names valid in the query string.
            String url = AppContext.getInstance().getConfig().getWeatherHost() + "/android/apps/search_city.php?city=" + URLEncoder.encode(String.valueOf(search), "UTF-8");
            Logger.d("url search location: " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()){
                String data = response.body().string();
                // The body must be a top-level JSON array. Each element is turned back into JSON
                // text by getString(i) and then parsed by Gson into a SearchLocation.
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    locations.add(new Gson().fromJson(jsonArray.getString(i), SearchLocation.class));
                }
                // An empty array is reported as success with an empty list, not as a failure.
                if (callback != null) callback.onSuccess(locations);
            } else {
                if (callback != null) callback.onFailure("search khong isSuccessful");
            }
        } catch (Exception e){
            Logger.w("search location "+e.getMessage());
            // Any exception, including network errors and malformed JSON, ends up here. This means
            // onFailure can be called even after onSuccess, if the callback itself threw.
            if (callback != null) callback.onFailure("current: "+e.getMessage());
        }
    }

    public static void updateWeatherAutomatically() {
        if (!AppSettings.getInstance().isWeatherForceUpdate()){
            // The delay setting is in minutes and is converted to milliseconds. For example, a
            // delay of 30 gives 1,800,000 ms. If the last update was 20 minutes ago, 1,200,000 <=
            // 1,800,000, so the method returns. An elapsed time exactly equal to the delay also
            // returns.
            if (System.currentTimeMillis() - AppSettings.getInstance().getLastTimeUpdateWeather() <= AppSettings.getInstance().getWeatherDelayTime() * 60L * 1000L){
                Logger.i("chưa đủ thời gian update weather");
                return;
            }
        } else {
            Logger.i("force update weather");
        }
        Logger.i("update weather auto ---------");
        // The force flag is cleared and the timestamp is stored before any request starts. A
        // refresh whose requests all fail therefore still resets the timer, and the next attempt
        // waits the full delay.
        AppSettings.getInstance().setWeatherForceUpdate(false);
        AppSettings.getInstance().setLastTimeUpdateWeather(System.currentTimeMillis());
        // Only current and forecast data are refreshed here, and with no callback. Results become
        // visible only through the saved files and the widget refresh in the save helpers. Air
        // data is not refreshed by this loop.
        for (LocationWeather location : Application.getInstance().database.getLocationWeathers()){
            WeatherService.requestCurrentData(Application.getInstance(), location, null);
            WeatherService.requestForecastData(Application.getInstance(), location, null);
        }
    }

    public static void requestCurrentData(Context context, LocationWeather locationWeather, WeatherCallback callback){
        // Validation runs on the caller's thread. A missing location or empty coordinates are
        // reported right away through onError, with a null exception.
        if (locationWeather == null || TextUtils.isEmpty(locationWeather.getLatitude()) || TextUtils.isEmpty(locationWeather.getLongitude())){
            if (callback != null) callback.onError("location null", null);
            return;
        }
        ThreadUtils.execute(() -> fetchCurrentData(locationWeather, context, callback));
    }

    public static WeatherData.CurrentData readCurrentData(Context context, String id) {
        try {
            // Reads the file written by saveCurrentData. Returns null when the file cannot be read
            // or parsed, and logs the exception.
            String currentData = StringUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/currentData_"+id + ".txt"));
            return new Gson().fromJson(currentData, WeatherData.CurrentData.class);
        }catch (Exception e){
            Logger.e("getCurrentData", e);
        }
        return null;
    }

    public static void requestForecastData(Context context, LocationWeather locationWeather, WeatherCallback callback){
        if (locationWeather == null || TextUtils.isEmpty(locationWeather.getLatitude()) || TextUtils.isEmpty(locationWeather.getLongitude())){
            if (callback != null) callback.onError("location null", null);
            return;
        }
        ThreadUtils.execute(() -> fetchForecastData(locationWeather, callback, context));
    }

    public static WeatherData.Forecast readForecastData(Context context, String id) {
        try {
            // Reads the file written by saveForecastData. The returned object has not had init()
            // called on it, unlike the one passed to onForecastData.
            String forecastData = StringUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/forecast_"+id + ".txt"));
            return new Gson().fromJson(forecastData, WeatherData.Forecast.class);
        } catch (Exception e) {
            Logger.e("get forecast", e);
        }

        return null;
    }

    public static void requestAirData(Context context, LocationWeather locationWeather, WeatherCallback callback){
        if (locationWeather == null || TextUtils.isEmpty(locationWeather.getLatitude()) || TextUtils.isEmpty(locationWeather.getLongitude())){
            if (callback != null) callback.onError("location null", null);
            return;
        }
        ThreadUtils.execute(() -> fetchAirData(locationWeather, context, callback));
    }

    public static WeatherData.Air readAirData(Context context, String id) {
        try {
            // Reads the file written by saveAirData, returning null when reading or parsing fails.
            String airData = StringUtils.readFile(new File(context.getFilesDir().getPath() + "/txt/air_"+id + ".txt"));
            return new Gson().fromJson(airData, WeatherData.Air.class);
        }catch (Exception e){
            Logger.e("getCurrentData", e);
        }
        return null;
    }

    private static void fetchAirData(LocationWeather locationWeather, Context context, WeatherCallback callback) {
        try {
            // The start is today's date at 00:00:00. The end is the date 24 hours from now at
            // 00:00:00, which is the next midnight. Timestamp.valueOf reads both in the default
            // time zone.
            Timestamp timestampStart = Timestamp.valueOf(StringUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:00");
            Timestamp timestampEnd = Timestamp.valueOf(StringUtils.formatDate(System.currentTimeMillis() + (24 * 3600 * 1000), "yyyy-MM-dd") + " 00:00:00");
            String url = "http://api.openweathermap.org/data/2.5/air_pollution/history?lat=xxxxxx&lon=yyyyyy&start=aaaaaa&end=bbbbbb&appid=YOUR_OPENWEATHERMAP_APP_ID";
            // The placeholders are replaced with the coordinates and with the two timestamps
            // divided by 1000, giving Unix seconds.
            url = url.replace("xxxxxx", locationWeather.getLatitude()).replace("yyyyyy", locationWeather.getLongitude()).replace("aaaaaa", timestampStart.getTime()/1000+"").replace("bbbbbb", timestampEnd.getTime()/1000+"");
            Logger.d("url weather urlAir: " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();

            if (response.isSuccessful()){
                String apiData = response.body().string();
                JSONObject jsonObject = new JSONObject(apiData);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Only the first entry of "list" is kept. An empty list, or a null result from
                // Gson, falls through to onError("air").
                if (jsonArray.length() > 0) {
                    WeatherData.Air air = new Gson().fromJson(jsonArray.getString(0), WeatherData.Air.class);
                    if (air != null){
                        saveAirData(context, air,locationWeather.getId());
                        if (callback != null) callback.onAirData(air);
                        return;
                    }
                }
                if (callback != null) callback.onError("air", new Exception("null"));
            } else {
                if (callback != null) callback.onError("air", new Exception("null"));
            }
        } catch (Exception e){
            if (callback != null) callback.onError("air", e);
        }
    }

    private static void fetchCurrentData(LocationWeather locationWeather, Context context, WeatherCallback callback){
        try {
            String url = "http://api.openweathermap.org/data/2.5/weather?" + "lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=";
            url = url.replace("xxxxxx", locationWeather.getLatitude()).replace("yyyyyy", locationWeather.getLongitude());
            // The request language comes from the device's default locale.
            url = url + Locale.getDefault().getLanguage();
            // Units setting 0 adds metric and 1 adds imperial. Any other value sends no units
            // parameter. The same mapping is repeated for both forecast requests.
            switch (AppSettings.getInstance().getWeatherUnits()){
                case 0:
                    url = url + "&units=metric";
                    break;
                case 1:
                    url = url + "&units=imperial";
                    break;
            }

            Logger.d("url weather current: " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();

            if (response.isSuccessful()){
                String apiData = response.body().string();
                JSONObject jsonObject = new JSONObject(apiData);
                // The "cod" field in the body is checked on top of the HTTP status. When it is not
                // 200, the "message" field is read for the error text.
                int cod = jsonObject.getInt("cod");
                if (cod == 200){
                    WeatherData.CurrentData currentData = new Gson().fromJson(apiData, WeatherData.CurrentData.class);
                    if (currentData != null){
                        // For id "1", the location takes its name and address (name plus country)
                        // from the response and is written back to the database. For every other
                        // id, the stored name overrides the name in the response.
                        if (locationWeather.getId().equals("1")){
                            locationWeather.setName(currentData.getName());
                            locationWeather.setAddress(currentData.getName() + " " + currentData.getSys().getCountry());
                            Application.getInstance().database.addLocationWeather(locationWeather);
                        } else {
                            currentData.setName(locationWeather.getName());
                        }
                        // dt is overwritten with the local fetch time in seconds, so the cached
                        // record carries the time it was fetched.
                        currentData.setDt(System.currentTimeMillis() / 1000L);
                        // The data is saved, and widgets refreshed, before the callback runs.
                        saveCurrentData(context, currentData, locationWeather.getId());
                        if (callback != null) callback.onCurrentData(currentData);
                    } else {
                        if (callback != null) callback.onError("current data null", new Exception("null"));
                    }
                } else {
                    String msg = jsonObject.getString("message");
                    if (callback != null) callback.onError("current api: " + msg, new Exception("null"));
                }

            } else {
                if (callback != null) callback.onError("current khong isSuccessful", new Exception("null"));
            }
        } catch (Exception e){
            if (callback != null) callback.onError("current", e);
        }
    }

    /**
     * All hooks are empty by default, so a caller overrides only the results it wants. The
     * exception passed to onError is null for the missing-location case and a placeholder
     * exception for several API failures.
     */
    public static abstract class WeatherCallback {
        public void onAirData(WeatherData.Air data){}
        public void onCurrentData(WeatherData.CurrentData data){}
        public void onForecastData(WeatherData.Forecast data){}

        public void onError(String message, Exception e){

        }
    }
    private static void fetchForecastData(LocationWeather locationWeather, WeatherCallback callback, Context context) {
        try {
            // The hourly and daily requests fill one Forecast object. A part whose HTTP status
            // fails, or whose cod is not 200, is skipped without error. An exception in either
            // part goes to the catch block and reports onError("forecast") instead.
            WeatherData.Forecast forecast = new WeatherData.Forecast();
            String url = "http://pro.openweathermap.org/data/2.5/forecast/hourly?" + "lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=";
            url = url.replace("xxxxxx", locationWeather.getLatitude()).replace("yyyyyy", locationWeather.getLongitude());
            url = url + Locale.getDefault().getLanguage();
            switch (AppSettings.getInstance().getWeatherUnits()){
                case 0:
                    url = url + "&units=metric";
                    break;
                case 1:
                    url = url + "&units=imperial";
                    break;
            }

            Logger.d("url weather forecast hourly: " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()){
                String apiData = response.body().string();
                JSONObject jsonObject = new JSONObject(apiData);
                int cod = jsonObject.getInt("cod");
                if (cod == 200){
                    JSONObject city = jsonObject.getJSONObject("city");
                    // The time zone comes from the city object. If the daily request succeeds, it
                    // overwrites this value.
                    int timeZone = city.getInt("timezone");
                    forecast.setTimeZone(timeZone);

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WeatherData.Hourly hourly = new Gson().fromJson(jsonArray.getString(i), WeatherData.Hourly.class);
                        forecast.getHourlies().add(hourly);
                    }
                }
            }

            // The daily request asks for 8 entries with cnt=8.
            url = "http://api.openweathermap.org/data/2.5/forecast/daily?" + "lat=xxxxxx&lon=yyyyyy&appid=YOUR_OPENWEATHERMAP_APP_ID&cnt=8&lang=";
            url = url.replace("xxxxxx", locationWeather.getLatitude()).replace("yyyyyy", locationWeather.getLongitude());
            url = url + Locale.getDefault().getLanguage();
            switch (AppSettings.getInstance().getWeatherUnits()){
                case 0:
                    url = url + "&units=metric";
                    break;
                case 1:
                    url = url + "&units=imperial";
                    break;
            }

            Logger.d("url weather forecast daily: " + url);
            request = new Request.Builder().url(url).build();
            response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()){
                String apiData = response.body().string();
                JSONObject jsonObject = new JSONObject(apiData);
                int cod = jsonObject.getInt("cod");
                if (cod == 200){
                    JSONObject city = jsonObject.getJSONObject("city");
                    int timeZone = city.getInt("timezone");
                    forecast.setTimeZone(timeZone);

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WeatherData.Daily daily = new Gson().fromJson(jsonArray.getString(i), WeatherData.Daily.class);
                        forecast.getDailies().add(daily);
                    }
                }
            }

            // The forecast is saved if either list has entries. For example, if the hourly part
            // fails and the daily part returns 8 days, the file holds 8 dailies and no hourlies.
            // Because init() runs after saving, the file holds the state from before init.
            if (forecast.getDailies().size() != 0 || forecast.getHourlies().size() != 0){
                saveForecastData(context, forecast, locationWeather.getId());
                forecast.init();
                if (callback != null) callback.onForecastData(forecast);
            } else {
                if (callback != null) callback.onError("forecast không có dữ liệu", new Exception("null"));
            }
        } catch (Exception e){
            if (callback != null) callback.onError("forecast", e);
        }
    }

    /**
     * Each save helper writes the object's toString() output, which the matching read method
     * parses with Gson. That output must therefore be JSON the same class can read back. Every
     * successful write is followed by a widget refresh.
     */
    private static void saveAirData(Context context, WeatherData.Air air, String id){
        if (air == null) return;
        StringUtils.writeFile(new File(context.getFilesDir().getPath() + "/txt/air_"+id + ".txt"), air.toString());
        Application.getInstance().updateWeatherWidgets();
    }

    private static void saveCurrentData(Context context, WeatherData.CurrentData currentData, String id){
        if (currentData == null) return;
        StringUtils.writeFile(new File(context.getFilesDir().getPath() + "/txt/currentData_"+id + ".txt"), currentData.toString());
        Application.getInstance().updateWeatherWidgets();
    }

    private static void saveForecastData(Context context, WeatherData.Forecast forecast, String id){
        if (forecast == null) return;
        StringUtils.writeFile(new File(context.getFilesDir().getPath() + "/txt/forecast_"+id + ".txt"), forecast.toString());
        Application.getInstance().updateWeatherWidgets();
    }
}
