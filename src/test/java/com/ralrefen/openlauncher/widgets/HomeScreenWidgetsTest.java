package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.home.anim.WeatherService;
import app.settings.AppSettings;
import stubserver.StubServer;

/**
 * NATIVE graphics gives bitmaps real pixels, so waitForPhoto can read back the colour that
 * addImage painted and compressed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenWidgetsTest {

    @Before
    public void freshSingletons() throws Exception {
        // Runs before every test so that singleton state left by an earlier test is not seen by
        // this one.
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void batteryWidgetShowsLevelAndChargingAndFollowsChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sent before the widget is bound, so the first update is expected to show 42% without
        // another broadcast.
        context.sendBroadcast(battery(42, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowAppWidgetManager widgets = bindWidget(context, 7, new Battery21Provider());
        // Renders arrive later, so this polls instead of reading getViewFor once.
        View view = waitForView(widgets, 7, R.id.widget_view_battery_tvPercent, v -> "42%".contentEquals(((TextView) v).getText()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());

        // No new ACTION_APPWIDGET_UPDATE is sent: the widget must follow later battery broadcasts
        // on its own.
        context.sendBroadcast(battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING));
        view = waitForView(widgets, 7, R.id.widget_view_battery_tvPercent, v -> "80%".contentEquals(((TextView) v).getText()));
        // GONE, not INVISIBLE: the charging icon takes no space while discharging.
        assertEquals(View.GONE, view.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
    }

    // placed on Home: the host view there shows the widget's own views (plain framework views that RemoteViews can set)
    @Test
    public void batteryWidgetOnHomeShowsItsContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(battery(42, BatteryManager.BATTERY_STATUS_CHARGING));
        // Unlike the bindWidget helper, the provider is registered as installed, with its real
        // receiver info, because Home binds it through the widget manager.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.setAllowedToBindAppWidgets(true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, Battery21Provider.class);
        info.providerInfo = context.getPackageManager().getReceiverInfo(info.provider, 0);
        widgets.addInstalledProvider(info);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        LauncherTestHost.settle();
        home.bindWidget(info, false);
        // The id is allocated during home.bindWidget, so it is looked up rather than fixed; [0]
        // relies on exactly one widget of this provider.
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(info.provider)[0];
        new Battery21Provider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        waitForView(widgets, id, R.id.widget_view_battery_tvPercent, v -> "42%".contentEquals(((TextView) v).getText()));
        // the system hands the provider's last views to the host's view of that widget
        RemoteViews views = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).get(id), "lastRemoteViews");
        AppWidgetHostView hosted = null;
        // Keeps the last WidgetContainer on the page, whose first child must be the
        // AppWidgetHostView; with none, hosted stays null and the next step throws.
        for (View cell : home.desktop.getCurrentPage().getAllCells()) {
            if (cell instanceof WidgetContainer) hosted = (AppWidgetHostView) ((WidgetContainer) cell).getChildAt(0);
        }
        hosted.updateAppWidget(views);
        assertEquals("42%", ((TextView) hosted.findViewById(R.id.widget_view_battery_tvPercent)).getText().toString());
        // Exact class, not instanceof: a subclass of ImageView would pass instanceof.
        assertEquals(ImageView.class, hosted.findViewById(R.id.widget_view_battery_ivPercent).getClass());
    }

    @Test
    public void photoWidgetShowsTheNewestImageThenTheChosenOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Answers the "media" authority, so MediaStore URIs reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // DATE_ADDED 1000 against 2000 makes "new.png" (blue) the newest, since MediaProvider
        // lists newest first.
        Uri older = addImage(context, "old.png", 1000, Color.RED);
        addImage(context, "new.png", 2000, Color.BLUE);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.setAllowedToBindAppWidgets(true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, Photo11Provider.class);
        info.providerInfo = context.getPackageManager().getReceiverInfo(info.provider, 0);
        widgets.addInstalledProvider(info);
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTestHost.settle();
        // placed on the home screen as the widget list does, then the system's first update
        home.bindWidget(info, false);
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(info.provider)[0];
        new Photo11Provider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // waitForPhoto returns the last colour seen, so on timeout the assertion shows the colour
        // actually drawn.
        assertEquals(Color.BLUE, waitForPhoto(widgets, id, Color.BLUE));

        // "Change photo": the picker's answer is kept for this widget
        home.openPage(id);
        // openPage on a photo widget is expected to start the image picker for a result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI is the older (red) image, so the widget must move off the newest one.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(older));
        assertEquals(Color.RED, waitForPhoto(widgets, id, Color.RED));
        // the widget's view made again from the views last handed to the system, as after the phone is turned
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        tapOnScreen(widgets.getViewFor(id), 110, 110, R.id.widget_view_photo_iv);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(older, opened.getData());
    }

    @Test
    public void weatherWidgetShowsTheCachedCurrentLocationAndOpensWeather() throws Exception {
        StubServer server = LauncherTestHost.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Current data only, which is enough for the 1x1.
            cacheWeather(context, false);
            ShadowAppWidgetManager widgets = bindWidget(context, 9, new Weather11Provider());
            View view = widgets.getViewFor(9);
            assertEquals("Paris", ((TextView) view.findViewById(R.id.widget_view_weather_tvLocation)).getText().toString());
            // The text is the cached temperature followed by a degree sign, e.g. 18.3 gives
            // "18.3°".
            assertEquals(WeatherService.readCurrentData(context, "1").getMain().getTemp() + "\u00b0",
                    ((TextView) view.findViewById(R.id.widget_view_weather_tvTemp)).getText().toString());

            tapOnScreen(view, 110, 110, R.id.widget_view_weather_all);
            assertEquals(WeatherActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    // no cache: "no data", still a way into the weather screen; the 2x1 also needs the forecast and shows its
    // six hours once WeatherService has saved it
    @Test
    public void weatherWidgetsWaitForTheWholeCache() throws Exception {
        StubServer server = LauncherTestHost.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Bound before anything is cached.
            ShadowAppWidgetManager widgets = bindWidget(context, 10, new Weather11Provider());
            View empty = widgets.getViewFor(10);
            assertEquals(View.VISIBLE, empty.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
            assertEquals(View.GONE, empty.findViewById(R.id.widget_view_weather_content).getVisibility());
            tapOnScreen(empty, 110, 110, R.id.widget_view_weather_all);
            assertEquals(WeatherActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

            cacheWeather(context, false);
            // With only current data the 2x1 still shows "no data"; it needs the forecast as well.
            bindWidget(context, 11, new Weather21Provider());
            assertEquals(View.VISIBLE, widgets.getViewFor(11).findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
            // The forecast is saved after the 2x1 was bound, so the widget must update itself;
            // hence the poll.
            cacheWeather(context, true);
            View full = waitForView(widgets, 11, R.id.widget_view_weather_content, v -> v.getVisibility() == View.VISIBLE);
            int[] hours = {R.id.widget_view_weather_hour0_tvTemp, R.id.widget_view_weather_hour1_tvTemp, R.id.widget_view_weather_hour2_tvTemp,
                    R.id.widget_view_weather_hour3_tvTemp, R.id.widget_view_weather_hour4_tvTemp, R.id.widget_view_weather_hour5_tvTemp};
            WeatherData.Forecast forecast = WeatherService.readForecastData(context, "1");
            forecast.init();
            // hour0 to hour5 must match the first six hourly entries, in order.
            for (int i = 0; i < hours.length; i++) {
                assertEquals(forecast.getHourlies().get(i).getMain().getTemp() + "\u00b0", ((TextView) full.findViewById(hours[i])).getText().toString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void batteryWidgetInDarkModeIsDarkAndOpensBatteryUsage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // CATEGORY_DEFAULT is needed for an implicit startActivity to resolve to the installed
        // Settings app.
        IntentFilter usage = new IntentFilter("android.intent.action.POWER_USAGE_SUMMARY");
        usage.addCategory(Intent.CATEGORY_DEFAULT);
        LauncherTestHost.installApp(context, "com.android.settings", "Settings", usage);
        // Set before the battery broadcast and the binding, so the first render already uses the
        // dark colours.
        AppSettings.getInstance().setDarkModeFlag(true);
        context.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowAppWidgetManager widgets = bindWidget(context, 12, new Battery11Provider());
        View view = waitForView(widgets, 12, R.id.widget_view_battery_tvPercent, v -> "15%".contentEquals(((TextView) v).getText()));
        assertEquals(ContextCompat.getColor(context, R.color.Dark_TextColor), ((TextView) view.findViewById(R.id.widget_view_battery_tvPercent)).getCurrentTextColor());

        tapOnScreen(view, 110, 110, R.id.widget_view_battery_all);
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    private static StubServer startServer() throws Exception {
        StubServer server = LauncherTestHost.startServer();
        return server;
    }

    // the weather of the current location (id "1", near Paris) fetched from the stand-in server into the cache
    private static void cacheWeather(Context context, boolean forecast) throws InterruptedException {
        // Id "1" is the key that readCurrentData and readForecastData are later read with.
        LocationWeather here = new LocationWeather("1", "", "48.85", "2.35", "");
        // One count: only one request is made, and either callback opens the latch.
        CountDownLatch done = new CountDownLatch(1);
        WeatherService.WeatherCallback callback = new WeatherService.WeatherCallback() {
            @Override
            public void onCurrentData(WeatherData.CurrentData data) {
                done.countDown();
            }

            @Override
            public void onForecastData(WeatherData.Forecast data) {
                done.countDown();
            }
        };
        if (forecast) {
            WeatherService.requestForecastData(context, here, callback);
        } else {
            WeatherService.requestCurrentData(context, here, callback);
        }
        // A request that never answers fails after 10 seconds instead of hanging the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    // the host binds a widget of the provider and the system sends the provider its first update
    private static ShadowAppWidgetManager bindWidget(Context context, int id, AppWidgetProvider provider) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider.getClass());
        // Registers the id as bound without the permission flow that Home goes through.
        widgets.addBoundWidget(id, info);
        // handed to the provider itself: Robolectric would also deliver an explicit broadcast to the other eight providers
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Runs main-thread work posted during onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets;
    }

    // the centre colour of the photo widget's image once it is the expected one (Glide answers later)
    private static int waitForPhoto(ShadowAppWidgetManager widgets, int id, int expected) throws InterruptedException {
        int color = 0;
        // Stops at the expected colour or after 250 tries of 20 ms, about 5 s.
        for (int i = 0; i < 250 && color != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_view_photo_iv);
            if (image != null && image.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // Each image is a single colour, so the centre pixel identifies which one is
                // shown.
                color = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            }
            Thread.sleep(20);
        }
        return color;
    }

    // the widget's view as a home screen shows it, at its size in dp in a window, tapped by a finger on the given view
    private static void tapOnScreen(View widget, int widthDp, int heightDp, int id) {
        // A fresh activity per tap gives the view a window to be attached to and laid out in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A view may have only one parent; addView would throw IllegalStateException otherwise.
        if (widget.getParent() != null) ((ViewGroup) widget.getParent()).removeView(widget);
        float density = screen.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(screen);
        // dp to px, e.g. 110 dp at density 2.0 is 220 px; the cast truncates.
        cell.addView(widget, new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        screen.setContentView(cell);
        shadowOf(Looper.getMainLooper()).idle();
        LauncherTestHost.tap(widget.findViewById(id));
    }

    private static Intent battery(int level, int status) {
        // Scale 100 makes the level the percentage: level 42 shows "42%".
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private interface ViewCheck {
        boolean ok(View view);
    }

    // the widget's view once the given child passes the check (renders come from background threads)
    private static View waitForView(ShadowAppWidgetManager widgets, int id, int childId, ViewCheck check) throws InterruptedException {
        // 250 polls of 20 ms, about 5 s.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            // getViewFor can be null before the first render.
            View child = view == null ? null : view.findViewById(childId);
            if (child != null && check.ok(child)) return view;
            Thread.sleep(20);
        }
        throw new AssertionError("widget " + id + " never showed the expected view");
    }

    // a PNG of one colour saved the way a camera app does: a MediaStore row, then the file it names
    private static Uri addImage(Context context, String name, long dateAdded, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // DATE_ADDED decides the order in MediaProvider.query, newest first.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The file path is the DATA value MediaProvider assigned on insert; the row is expected to
        // exist.
        try (Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the colour is read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // read back through the resolver as a stream: Robolectric's ParcelFileDescriptor can't close on this JDK
        // without --add-opens java.base/java.io
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    // the device's media store (Robolectric has none): image rows in memory, naming files in the cache dir
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are never removed, so the row at index i has _ID i + 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied, so the caller's values are left unchanged.
            ContentValues row = new ContentValues(values);
            // Computed before add: the first insert gets _ID 1 and file media_1 in the cache dir.
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            row.put(MediaStore.Images.Media.DATA, new File(getContext().getCacheDir(), "media_" + (rows.size() + 1)).getPath());
            rows.add(row);
            // After add, size() equals the new _ID.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null projection gives _ID and DATA.
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            List<ContentValues> sorted = new ArrayList<>(rows);
            // no thumbnails: images/thumbnails (Glide asks it for small sizes) is empty
            if (!uri.getPath().startsWith("/external/images/media")) sorted.clear();
            // "/external/images/media/2" has four segments, so it selects the single row with _ID
            // 2.
            if (uri.getPathSegments().size() > 3) {
                sorted.removeIf(row -> row.getAsLong(MediaStore.Images.Media._ID) != ContentUris.parseId(uri));
            }
            // sortOrder is ignored; rows always come newest first, and each needs DATE_ADDED to be
            // compared.
            sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED), a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : sorted) {
                Object[] values = new Object[columns.length];
                // A column a row lacks is null in the cursor.
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every file addImage writes is a PNG.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
