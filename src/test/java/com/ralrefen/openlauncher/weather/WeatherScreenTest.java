package com.ralrefen.openlauncher.weather;

import static com.ralrefen.openlauncher.LauncherTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.WeatherLocationActivity;
import com.ralrefen.openlauncher.activity.WeatherSearchLocation;
import com.ralrefen.openlauncher.model.LocationWeather;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.settings.AppSettings;
import app.ui.adapter.WeatherPagerAdapter;
import app.util.StringUtils;
import stubserver.StubServer;

/** The weather screen, its locations and the city search, against the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private static final String API = "api.openweathermap.org";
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

    // the page for the device's location shows what the server computed for those coordinates, in °C
    @Test
    public void weatherShowsTheServersCurrentAirAndForecastForTheDeviceLocation() throws Exception {
        deviceAt(48.8566, 2.3522);
        // Units 0 is metric, matching "units=metric" in the query below.
        AppSettings.getInstance().setWeatherUnits(0);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> loaded(page(activity, 0)));
        View page = page(activity, 0);

        // The query carries the device language, so the description text matches what the screen
        // requested.
        String query = "lat=48.8566&lon=2.3522&lang=" + Locale.getDefault().getLanguage() + "&units=metric";
        JSONObject now = owm(API, "/data/2.5/weather", query);
        JSONObject main = now.getJSONObject("main");
        // Air quality history for the current local day: from local midnight for 86400 s (24 h);
        // the first entry's aqi is shown.
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int aqi = owm(API, "/data/2.5/air_pollution/history", "lat=48.8566&lon=2.3522&start=" + start + "&end=" + (start + 86400))
                .getJSONArray("list").getJSONObject(0).getJSONObject("main").getInt("aqi");
        int visibility = now.getInt("visibility");
        // Wind is in m/s and is shown as km/h: 4.1 m/s × 3600 / 1000 = 14.76, rounded to "15
        // km/h". Visibility under 1000 is shown in metres; otherwise it is truncated to whole km,
        // so 9500 gives "9 km". An aqi from 1 to 5 picks the label: 3 is "Moderate".
        assertEquals(Arrays.asList("Paris", description(now), deg(main, "temp"),
                        "H:" + deg(main, "temp_max") + "  L:" + deg(main, "temp_min"), deg(main, "feels_like"),
                        Math.round((float) now.getJSONObject("wind").getDouble("speed") * 60 * 60 / 1000) + " km/h",
                        (int) (float) main.getDouble("humidity") + "%", (int) (float) main.getDouble("pressure") + " hPa",
                        visibility < 1000 ? visibility + " m" : visibility / 1000 + " km",
                        time(TimeZone.getDefault(), now.getJSONObject("sys").getLong("sunrise"), "HH:mm"), "Sunset: " + time(TimeZone.getDefault(), now.getJSONObject("sys").getLong("sunset"), "HH:mm"),
                        String.valueOf(aqi), new String[]{"Good", "Fair", "Moderate", "Poor", "Very poor"}[aqi - 1]),
                texts(page, R.id.activity_weather_detail_tvLocation, R.id.activity_weather_detail_tvStatus, R.id.activity_weather_detail_tvTemp,
                        R.id.activity_weather_detail_tvMaxMin, R.id.feelsLike_tvContent, R.id.wind_tvContent, R.id.hum_tvContent,
                        R.id.press_tvContent, R.id.visibility_tvContent, R.id.sun_tvContent, R.id.sun_tvSunset, R.id.air_tvContent, R.id.air_tvMsg));

        // the next 24 hours after "Now", and the days after today, in the place's time zone
        JSONObject hourly = owm("pro.openweathermap.org", "/data/2.5/forecast/hourly", query);
        // The forecast's city timezone is in seconds; × 1000 gives the millisecond offset, so 3600
        // makes GMT+1h.
        SimpleTimeZone zone = new SimpleTimeZone(hourly.getJSONObject("city").getInt("timezone") * 1000, "GMT");
        // Entry 1, because row 0 is "Now" and is built from the current weather instead.
        JSONObject nextHour = hourly.getJSONArray("list").getJSONObject(1);
        List<List<String>> hours = rows(page, R.id.activity_weather_detail_rcHourly);
        // 25 rows: "Now" plus 24 hours.
        assertEquals(25, hours.size());
        assertEquals(Arrays.asList("Now", deg(main, "temp")), hours.get(0));
        assertEquals(withPop(nextHour, time(zone, nextHour.getLong("dt"), "HH"), deg(nextHour.getJSONObject("main"), "temp")), hours.get(1));

        // Eight days are requested; entry 0 is today and is not listed, so the 7 rows start at
        // entry 1 (tomorrow).
        JSONObject tomorrow = owm(API, "/data/2.5/forecast/daily", query + "&cnt=8").getJSONArray("list").getJSONObject(1);
        Calendar day = Calendar.getInstance(zone);
        day.setTimeInMillis(tomorrow.getLong("dt") * 1000);
        List<List<String>> days = rows(page, R.id.activity_weather_detail_rcDaily);
        assertEquals(7, days.size());
        assertEquals(withPop(tomorrow, day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), description(tomorrow),
                deg(tomorrow.getJSONObject("temp"), "min") + " - " + deg(tomorrow.getJSONObject("temp"), "max")), days.get(0));
        // A page that loads cleanly raises no error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // error paths: a refused permission is asked for again; without a location or a server the error dialog offers the settings
    @Test
    public void refusedPermissionIsAskedAgainAndWithoutLocationOrServerTheErrorDialogOffersSettings() throws Exception {
        // Without a granted location permission the activity first shows a dialog that asks for
        // it.
        WeatherActivity asking = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        press(ask, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(1257, request.requestCode);
        // Both requested permissions are refused; a fresh dialog must appear instead of the first
        // one being shown again.
        asking.onRequestPermissionsResult(1257, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog askedAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, askedAgain);
        press(askedAgain, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(asking.isFinishing());
        // Declining leaves the pager without an adapter, because no page was ever built.
        assertNull(asking.viewPager.getAdapter());

        // location switched off: no place to show
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no fix, so the error dialog appears once the looper
        // runs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WeatherActivity noLocation = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Location settings", "Network settings"), Arrays.asList(
                error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString(), error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(noLocation).getNextStartedActivity().getAction());

        // the server cannot be reached
        deviceAt(30.0444, 31.2357);
        // Binds a free port and closes it, so nothing listens there; pointing http.proxyPort at it
        // makes requests through that proxy fail. It stays set for the rest of this test.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        WeatherActivity noServer = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Waits for a dialog that is not the earlier location error.
        waitFor(() -> ShadowDialog.getLatestDialog() != error);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(noServer).getNextStartedActivity().getAction());
    }

    // the refresh delay: a page shows its cached weather while it is younger than the delay, and fetches it again after
    @Test
    public void aPageShowsItsCacheWithinTheDelayAndFetchesAgainAfterIt() throws Exception {
        deviceAt(35.6762, 139.6503);
        // Delay 30 minutes; a cache written 29 minutes ago (dt is in seconds) is still fresh and
        // is shown as is.
        AppSettings.getInstance().setWeatherDelayTime(30);
        cacheCurrent("1", "Cached", 99, System.currentTimeMillis() / 1000 - 29 * 60);
        WeatherActivity fresh = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> loaded(page(fresh, 0)));
        assertEquals(Arrays.asList("Cached", "99°"), texts(page(fresh, 0), R.id.activity_weather_detail_tvLocation, R.id.activity_weather_detail_tvTemp));

        // At 31 minutes the same cache is stale, so the page fetches and replaces "Cached" with
        // the server's city.
        cacheCurrent("1", "Cached", 99, System.currentTimeMillis() / 1000 - 31 * 60);
        WeatherActivity stale = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> loaded(page(stale, 0)) && text(page(stale, 0), R.id.activity_weather_detail_tvLocation).equals("Tokyo"));
        JSONObject now = owm(API, "/data/2.5/weather", "lat=35.6762&lon=139.6503&units=metric");
        assertEquals(Arrays.asList("Tokyo", deg(now.getJSONObject("main"), "temp")),
                texts(page(stale, 0), R.id.activity_weather_detail_tvLocation, R.id.activity_weather_detail_tvTemp));
    }

    // parsing the current answer in °F: the hour's rain ("1h"), a visibility under 1 km in metres, a saved city under its own name
    @Test
    public void pagesInFahrenheitShowTheRainOfTheHourAndAShortVisibilityInMetres() throws Exception {
        // Rain of at least 1 mm keeps the truncated "mm" value above 0.
        double[] rainy = placeWhere(now -> now.has("rain") && now.getJSONObject("rain").getDouble("1h") >= 1);
        double[] foggy = placeWhere(now -> now.getInt("visibility") < 1000);
        // The entry with id "1" is the device-location page, always page 0.
        app.database.addLocationWeather(new LocationWeather("1"));
        // A saved city shows its stored name ("Foggy"), not the name the server returns for its
        // coordinates.
        app.database.addLocationWeather(new LocationWeather("Foggy--", "Foggy", String.valueOf(foggy[0]), String.valueOf(foggy[1]), "Somewhere"));
        deviceAt(rainy[0], rainy[1]);
        // Units 1 is imperial, matching "units=imperial" in the checks.
        AppSettings.getInstance().setWeatherUnits(1);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> loaded(page(activity, 0)) && loaded(page(activity, 1)));

        JSONObject rain = owm(API, "/data/2.5/weather", "lat=" + rainy[0] + "&lon=" + rainy[1] + "&units=imperial");
        assertEquals(Arrays.asList(deg(rain.getJSONObject("main"), "temp"), (int) (float) rain.getJSONObject("rain").getDouble("1h") + " mm"),
                texts(page(activity, 0), R.id.activity_weather_detail_tvTemp, R.id.rain_tvContent));
        JSONObject fog = owm(API, "/data/2.5/weather", "lat=" + foggy[0] + "&lon=" + foggy[1] + "&units=imperial");
        assertEquals(Arrays.asList("Foggy", deg(fog.getJSONObject("main"), "temp"), fog.getInt("visibility") + " m"),
                texts(page(activity, 1), R.id.activity_weather_detail_tvLocation, R.id.activity_weather_detail_tvTemp, R.id.visibility_tvContent));
    }

    // rows are dragged and swiped away (the current location row stays first) and the pager follows, a tap opens that page
    @Test
    public void locationsAreReorderedAndDeletedAndThePagerFollows() throws Exception {
        app.database.addLocationWeather(new LocationWeather("1"));
        for (String[] city : new String[][]{{"Paris", "48.8566", "2.3522"}, {"Tokyo", "35.6762", "139.6503"}, {"Cairo", "30.0444", "31.2357"}}) {
            app.database.addLocationWeather(new LocationWeather(city[0] + "--", city[0], city[1], city[2], city[0]));
        }
        deviceAt(21.0285, 105.8542);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Four pages: the device location plus the three saved cities.
        waitFor(() -> weather.viewPager.getAdapter() != null && weather.viewPager.getAdapter().getCount() == 4 && loaded(page(weather, 0)));

        LauncherTestHost.tap(weather.findViewById(R.id.ivLocation));
        Intent open = shadowOf(weather).getNextStartedActivity();
        WeatherLocationActivity locations = Robolectric.buildActivity(WeatherLocationActivity.class, open).setup().get();
        RecyclerView list = locations.findViewById(R.id.activity_weather_location_rcView);
        waitFor(() -> names(list).equals(Arrays.asList("Hanoi - Current location", "Paris", "Tokyo", "Cairo")));
        // ItemTouchHelper attaches itself to the list as an item decoration, here the first one.
        ItemTouchHelper touch = (ItemTouchHelper) list.getItemDecorationAt(0);
        drag(list, touch, 2, 1, false);
        assertEquals(Arrays.asList("Hanoi - Current location", "Tokyo", "Paris", "Cairo"), names(list));
        list.scrollToPosition(3);
        // Scrolls first so row 3 is laid out and has a view holder to swipe.
        drag(list, touch, 3, 3, true);
        list.scrollToPosition(0);
        // Swiping row 0 off has no effect: the current-location row cannot be removed.
        drag(list, touch, 0, 0, true);
        assertEquals(Arrays.asList("Hanoi - Current location", "Tokyo", "Paris"), names(list));
        // A deletion is in the database at once, but the new order is not saved yet (Paris-- is
        // still before Tokyo--).
        assertEquals(Arrays.asList("1", "Paris--", "Tokyo--"), ids());

        locations.onBackPressed();
        // Going back saves the dragged order.
        assertEquals(Arrays.asList("1", "Tokyo--", "Paris--"), ids());
        // Robolectric does not pass results between activities built separately, so the result is
        // handed back by hand.
        shadowOf(weather).receiveResult(open, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        waitFor(() -> weather.viewPager.getAdapter().getCount() == 3 && loaded(page(weather, 2)));
        assertEquals(Arrays.asList("Hanoi", "Tokyo", "Paris"), Arrays.asList(text(page(weather, 0), R.id.activity_weather_detail_tvLocation),
                text(page(weather, 1), R.id.activity_weather_detail_tvLocation), text(page(weather, 2), R.id.activity_weather_detail_tvLocation)));

        LauncherTestHost.tap(weather.findViewById(R.id.ivLocation));
        open = shadowOf(weather).getNextStartedActivity();
        WeatherLocationActivity again = Robolectric.buildActivity(WeatherLocationActivity.class, open).setup().get();
        RecyclerView rows = again.findViewById(R.id.activity_weather_location_rcView);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on row 2 (Paris) returns that row, and the pager moves to page 2.
        LauncherTestHost.tap(rows.findViewHolderForAdapterPosition(2).itemView);
        shadowOf(weather).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        waitFor(() -> loaded(page(weather, 2)));
        assertEquals(2, weather.viewPager.getCurrentItem());
    }

    // a search lists the server's matches, the chosen one becomes a location with its own page; an empty search does nothing
    @Test
    public void aSearchedCityIsAddedWithItsOwnPage() throws Exception {
        app.database.addLocationWeather(new LocationWeather("1", "Hanoi", "21.0285", "105.8542", "Hanoi VN"));
        WeatherLocationActivity locations = Robolectric.buildActivity(WeatherLocationActivity.class).setup().get();
        LauncherTestHost.tap(locations.findViewById(R.id.llSearch));
        Intent open = shadowOf(locations).getNextStartedActivity();
        WeatherSearchLocation search = Robolectric.buildActivity(WeatherSearchLocation.class, open).setup().get();
        RecyclerView results = search.findViewById(R.id.activity_search_location_rcView);

        search(search, "london");
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        List<List<String>> londons = Arrays.asList(Arrays.asList("London", " - London, England, United Kingdom"),
                Arrays.asList("London", " - London, Ontario, Canada"));
        assertEquals(londons, rows(search.getWindow().getDecorView(), R.id.activity_search_location_rcView));
        // An empty search sends nothing and leaves the earlier results on screen.
        search(search, "");
        LauncherTestHost.settle();
        assertEquals(londons, rows(search.getWindow().getDecorView(), R.id.activity_search_location_rcView));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is London, Ontario, saved under the id "London-Ontario-CA".
        LauncherTestHost.tap(results.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(search.isFinishing());
        shadowOf(locations).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(Arrays.asList("1", "London-Ontario-CA"), ids());
        locations.onBackPressed();

        deviceAt(21.0285, 105.8542);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> weather.viewPager.getAdapter() != null && weather.viewPager.getAdapter().getCount() == 2 && loaded(page(weather, 1)));
        // The new page asks for the chosen London's own coordinates.
        JSONObject now = owm(API, "/data/2.5/weather", "lat=42.9849&lon=-81.2453&units=metric");
        assertEquals(Arrays.asList("London", deg(now.getJSONObject("main"), "temp")),
                texts(page(weather, 1), R.id.activity_weather_detail_tvLocation, R.id.activity_weather_detail_tvTemp));
    }

    // the search request: spaces in a name still find the city; a server that cannot be reached shows "no data"
    @Test
    public void aNameWithSpacesIsFoundAndAFailedSearchShowsNoData() throws Exception {
        WeatherSearchLocation search = Robolectric.buildActivity(WeatherSearchLocation.class).setup().get();
        RecyclerView results = search.findViewById(R.id.activity_search_location_rcView);
        // The space in the name must still find the city.
        search(search, "new york");
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(Arrays.asList("New York", " - New York, New York, United States")),
                rows(search.getWindow().getDecorView(), R.id.activity_search_location_rcView));

        // With the server stopped the search fails; the old results are cleared and "no data" is
        // shown.
        server.stop();
        View noData = search.findViewById(R.id.activity_search_location_tvNoData);
        search(search, "paris");
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private void deviceAt(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // what the server answers for a request (the test's own call, through the same proxy)
    private JSONObject owm(String host, String path, String query) throws Exception {
        URL url = new URL("http://" + host + path + "?" + query + "&appid=test");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort")))));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private interface Check {
        boolean test(JSONObject now) throws Exception;
    }

    // coordinates (two decimals) where the server's current weather passes the check
    private double[] placeWhere(Check check) throws Exception {
        for (int i = 0; i < 500; i++) {
            // i*7.31 is taken mod 100, so latitudes fall in [-50, 50) and longitudes in [-170,
            // 170), both rounded to two decimals: i = 1 gives -42.69, -156.3. After 500 probes
            // with no match the test fails.
            double lat = Math.round((-50 + i * 7.31 % 100) * 100) / 100.0;
            double lon = Math.round((-170 + i * 13.7 % 340) * 100) / 100.0;
            if (check.test(owm(API, "/data/2.5/weather", "lat=" + lat + "&lon=" + lon + "&units=imperial"))) return new double[]{lat, lon};
        }
        throw new AssertionError("no such place");
    }

    private void cacheCurrent(String id, String name, int temp, long dt) {
        // The smallest current answer the page reads back: dt is in seconds and decides freshness;
        // sys is left empty.
        StringUtils.writeFile(new File(app.getFilesDir(), "txt/currentData_" + id + ".txt"), "{\"weather\":[{\"id\":\"800\",\"main\":\"Clear\","
                + "\"description\":\"clear sky\",\"icon\":\"01d\"}],\"main\":{\"temp\":" + temp + "},\"visibility\":10000,\"wind\":{\"speed\":1.0},"
                + "\"name\":\"" + name + "\",\"sys\":{},\"dt\":" + dt + "}");
    }

    private static String deg(JSONObject values, String name) throws Exception {
        return (int) (float) values.getDouble(name) + "°";
    }

    private static String description(JSONObject answer) throws Exception {
        String text = answer.getJSONArray("weather").getJSONObject(0).getString("description");
        // Upper-cases the first letter only: "light rain" becomes "Light rain". An empty
        // description would throw.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    private static List<String> withPop(JSONObject entry, String... texts) throws Exception {
        List<String> row = new ArrayList<>(Arrays.asList(texts));
        // pop runs from 0 to 1 and is truncated to a percent: 0.47 gives 47%. Anything under 0.01
        // gives 0, and then no percent is shown.
        int pop = (int) ((float) entry.getDouble("pop") * 100);
        // an hour shows its chance of rain above its temperature, a day after it
        if (pop != 0) row.add(row.size() == 2 ? 1 : row.size(), pop + "%");
        return row;
    }

    private static String time(TimeZone zone, long seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(seconds * 1000));
    }

    private static View page(WeatherActivity activity, int position) {
        WeatherPagerAdapter adapter = (WeatherPagerAdapter) activity.viewPager.getAdapter();
        // Null when the pager has no adapter yet or the page does not exist.
        return adapter == null || position >= adapter.getCount() ? null : adapter.getItem(position).getView();
    }

    // current weather, forecast and air quality are on the page
    private static boolean loaded(View page) {
        if (page == null) return false;
        RecyclerView hourly = page.findViewById(R.id.activity_weather_detail_rcHourly);
        // More than one hourly row means the forecast has arrived, not just "Now".
        return text(page, R.id.activity_weather_detail_tvTemp).length() > 0 && text(page, R.id.air_tvContent).length() > 0
                && hourly.getAdapter() != null && hourly.getAdapter().getItemCount() > 1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(root, id));
        return texts;
    }

    // every row of a list as its adapter shows it
    @SuppressWarnings("unchecked")
    private static List<List<String>> rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder for every position, so rows scrolled off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(LauncherTestHost.labels(holder.itemView));
        }
        return rows;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list, R.id.activity_weather_location_rcView)) names.add(row.get(0));
        return names;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (LocationWeather location : app.database.getLocationWeathers()) ids.add(location.getId());
        return ids;
    }

    // a dialog button: the dialog hands the click on through the main looper
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(WeatherSearchLocation activity, String text) {
        EditText field = activity.findViewById(R.id.activity_search_location_et);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // a finger drags row `from` to the place of row `to`, or swipes it off to the right
    private static void drag(RecyclerView list, ItemTouchHelper touch, int from, int to, boolean swipe) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        float x = row.getLeft() + 10;
        // The vertical middle of the row's visible part, clamped to the list's height, so the
        // touch lands inside the list even if the row runs past its bottom.
        float y = (row.getTop() + Math.min(row.getBottom(), list.getHeight())) / 2f;
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // ItemTouchHelper only starts a drag or swipe while a finger is already down on the list,
        // hence the ACTION_DOWN first.
        if (swipe) touch.startSwipe(list.findViewHolderForAdapterPosition(from));
        else touch.startDrag(list.findViewHolderForAdapterPosition(from));
        // A swipe travels two list widths to the right, well past the swipe threshold.
        float toX = swipe ? x + 2 * list.getWidth() : x;
        // Moves by the distance between the two rows plus 1 px in the direction of travel, so the
        // dragged row crosses the target row.
        float toY = swipe ? y : y + list.findViewHolderForAdapterPosition(to).itemView.getTop() - row.getTop() + (to < from ? -1 : 1);
        // Ten moves 16 ms apart, so the helper sees a gradual drag instead of a single jump.
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        // 20 × 100 ms = 2 s of main-looper time for the drop or swipe animation to finish.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.draw(new Canvas()); // ItemTouchHelper lets go of its finished animations when the list is drawn
        shadowOf(Looper.getMainLooper()).idle();
    }
}
