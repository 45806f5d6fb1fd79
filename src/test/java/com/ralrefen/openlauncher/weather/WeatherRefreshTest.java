package com.ralrefen.openlauncher.weather;

import static com.ralrefen.openlauncher.LauncherTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.home.anim.WeatherService;
import app.settings.AppSettings;
import stubserver.StubServer;

/** The background refresh that Home runs when it comes back, and the weather settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {
    /**
     * The id is name-region-country; the cache files are named "currentData_" or "forecast_"
     * followed by this id.
     */
    private static final String SYDNEY = "Sydney-New South Wales-AU";
    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = LauncherTestHost.startServer();
        LauncherTestHost.resetSingletons();
        app = Application.getInstance();
    }

    @After
    public void stopServer() {
        LauncherTestHost.stopServer(server);
    }

    // Home's refresh waits for the delay, then fetches every location, saves the cache files and refreshes the widgets
    @Test
    public void theRefreshFetchesEveryLocationOnceTheDelayHasPassedAndRefreshesTheWidgets() throws Exception {
        // Location "1" starts with an empty name and address; the refresh fills them in, as
        // asserted further down ("Hanoi", "Hanoi VN").
        app.database.addLocationWeather(new LocationWeather("1", "", "21.0285", "105.8542", ""));
        app.database.addLocationWeather(new LocationWeather(SYDNEY, "Sydney", "-33.8688", "151.2093", "Sydney, New South Wales, Australia"));
        // The delay is 60 minutes and the last update was 59 minutes ago, so Home's first start
        // must not fetch; no cache file exists afterwards.
        AppSettings.getInstance().setWeatherDelayTime(60);
        AppSettings.getInstance().setLastTimeUpdateWeather(System.currentTimeMillis() - 59 * 60 * 1000L);
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather11Provider.class, R.layout.widget_view_weather11);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTestHost.settle();
        assertEquals(Arrays.asList(false, false), Arrays.asList(cache("currentData_1").exists(), cache("forecast_" + SYDNEY).exists()));

        long start = System.currentTimeMillis();
        // Now the last update is 61 minutes old, past the 60-minute delay, so coming back to Home
        // has to fetch.
        AppSettings.getInstance().setLastTimeUpdateWeather(start - 61 * 60 * 1000L);
        // Pausing and resuming is the "Home comes back" path that runs the refresh.
        home.pause().resume();
        waitFor(() -> cache("currentData_1").exists() && cache("forecast_1").exists()
                && cache("currentData_" + SYDNEY).exists() && cache("forecast_" + SYDNEY).exists());
        // The widget is updated after the files are written, so it gets its own wait.
        waitFor(() -> text(widget, R.id.widget_view_weather_tvLocation).equals("Hanoi"));
        assertTrue(AppSettings.getInstance().getLastTimeUpdateWeather() >= start);

        // Expected values are asked of the same server with the same query, so the test pins no
        // weather number of its own.
        JSONObject hanoi = owm("lat=21.0285&lon=105.8542&units=metric");
        JSONObject sydney = owm("lat=-33.8688&lon=151.2093&units=metric");
        WeatherData.CurrentData savedHanoi = WeatherService.readCurrentData(app, "1");
        WeatherData.CurrentData savedSydney = WeatherService.readCurrentData(app, SYDNEY);
        assertEquals(Arrays.asList("Hanoi", deg(hanoi), "Sydney", deg(sydney)),
                Arrays.asList(savedHanoi.getName(), savedHanoi.getMain().getTemp() + "°", savedSydney.getName(), savedSydney.getMain().getTemp() + "°"));
        WeatherData.Forecast forecast = WeatherService.readForecastData(app, SYDNEY);
        // The cached forecast holds 96 hourly and 8 daily entries for Sydney.
        assertEquals(Arrays.asList(96, 8), Arrays.asList(forecast.getHourlies().size(), forecast.getDailies().size()));
        LocationWeather current = app.database.getLocation("1");
        assertEquals(Arrays.asList("Hanoi", "Hanoi VN"), Arrays.asList(current.getName(), current.getAddress()));
        assertEquals(deg(hanoi), text(widget, R.id.widget_view_weather_tvTemp));
    }

    // the weather gear opens the settings, which set the refresh interval and the units; a unit change refetches at once
    @Test
    public void settingsSetTheIntervalAndTheUnitsAndAUnitChangeRefetches() throws Exception {
        app.database.addLocationWeather(new LocationWeather("1", "Hanoi", "21.0285", "105.8542", "Hanoi VN"));
        // Marks the weather as just updated, so the fetch at the end can only come from the unit
        // change's forced update, not from the delay.
        AppSettings.getInstance().setLastTimeUpdateWeather(System.currentTimeMillis());
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        LauncherTestHost.tap(weather.findViewById(R.id.ivSettings));
        Intent open = shadowOf(weather).getNextStartedActivity();
        // Resolves the gear's intent to check which activity it targets.
        assertEquals(SettingsWeather.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        SettingsWeather settings = Robolectric.buildActivity(SettingsWeather.class, open).setup().get();
        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_weather_delay_time));
        // Row 2 of the interval list is 90 minutes; row 2 of the units list (below) is Kelvin,
        // stored as units 2.
        pick(2);
        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_weather_units));
        pick(2);
        assertEquals(Arrays.asList("90 minutes", "Kelvin (K)"), Arrays.asList(
                ((TextView) settings.findViewById(R.id.activity_settings_weather_delay_time_tvMsg)).getText().toString(),
                ((TextView) settings.findViewById(R.id.activity_settings_weather_units_tvMsg)).getText().toString()));
        // RESULT_OK is the settings screen's answer after a change.
        assertEquals(Arrays.asList(90, 2, Activity.RESULT_OK), Arrays.asList(AppSettings.getInstance().getWeatherDelayTime(),
                AppSettings.getInstance().getWeatherUnits(), shadowOf(settings).getResultCode()));

        Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        waitFor(() -> cache("currentData_1").exists());
        // The query has no units parameter, and the weather API's default unit is Kelvin, which
        // matches units 2.
        assertEquals(deg(owm("lat=21.0285&lon=105.8542")), WeatherService.readCurrentData(app, "1").getMain().getTemp() + "°");
        // The forced update is cleared once the refetch has run.
        assertFalse(AppSettings.getInstance().isWeatherForceUpdate());
    }

    // ---- helpers ----

    private File cache(String name) {
        return new File(app.getFilesDir(), "txt/" + name + ".txt");
    }

    // the server's current weather for a request (the test's own call, through the same proxy)
    private JSONObject owm(String query) throws Exception {
        URL url = new URL("http://api.openweathermap.org/data/2.5/weather?" + query + "&appid=test");
        // Goes through the test server's port as an HTTP proxy, so the API host name is answered
        // by the test server.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String deg(JSONObject now) throws Exception {
        // The float cast and then the int cast truncate toward zero: 21.7 gives "21°", -3.6 gives
        // "-3°".
        return (int) (float) now.getJSONObject("main").getDouble("temp") + "°";
    }

    private String text(int widget, int id) {
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // taps a row of the open list dialog
    private static void pick(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks row `position` with its position as id; idling then runs the dialog's posted
        // click handling and dismissal.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
