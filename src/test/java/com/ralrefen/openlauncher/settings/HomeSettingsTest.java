package com.ralrefen.openlauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.StartRecordActivity;
import com.ralrefen.openlauncher.activity.settings.*;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.ItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.home.anim.DesktopTransition;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    @Before
    public void freshState() throws Exception {
        // Singletons outlive one test's Application, so each test starts with none.
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void desktopGridFullscreenIndicatorLabelsAndColoursAreStoredAndHomeLaysOutByThem() throws Exception {
        LauncherTestHost.installApp(Application.getInstance(), "com.example.notes", "Notes");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        SettingsDesktop screen = (SettingsDesktop) openFromHub(home, R.id.rlDesktop, SettingsDesktop.class);

        pickNumber(screen, R.id.activity_settings_desktop_size_columns, 6);
        pickNumber(screen, R.id.activity_settings_desktop_size_rows, 3);
        LauncherTestHost.tap(screen.findViewById(R.id.activity_settings_desktop_full_screen));
        LauncherTestHost.tap(screen.findViewById(R.id.activity_settings_desktop_indicator));
        LauncherTestHost.tap(screen.findViewById(R.id.activity_settings_desktop_labels));
        int background = pickColour(screen, R.id.activity_settings_desktop_background, 1);
        int label = pickColour(screen, R.id.rlTextColor, 4);
        AppSettings settings = AppSettings.getInstance();
        assertEquals(6, settings.getDesktopColumns());
        assertEquals(3, settings.getDesktopRows());
        assertTrue(settings.isDesktopFullscreen());
        assertFalse(settings.isDesktopShowPositionIndicator());
        assertFalse(settings.isDesktopShowLabel());
        assertEquals(background, settings.getDesktopBackgroundColor());
        assertEquals(label, settings.getLabelColor());
        // Grid and colour changes only take effect after the restart they queue here.
        assertTrue(settings.isQueueRestart());

        home.resume();
        LauncherTestHost.settle();
        // Read again after the resume, because the restart lays Home out anew.
        Home restarted = Home.instance;
        DesktopPage page = restarted.desktop.getPages().get(0);
        assertEquals(6, page.columnCount);
        assertEquals(3, page.rowCount);
        // A fullscreen desktop hides the navigation bar through the system UI flags.
        assertTrue((restarted.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(View.GONE, restarted.desktopIndicator.getVisibility());
        assertEquals(background, ((ColorDrawable) restarted.desktop.getBackground()).getColor());
        ItemView notes = itemViews(restarted.desktop).get(0);
        // The label switch and the label colour are kept only in private fields of ItemView.
        assertFalse((Boolean) field(notes, "showLabel"));
        assertEquals(label, ((Paint) field(notes, "textPaint")).getColor());
    }

    @Test
    public void dockSizeIsStoredAndTheAppLibraryShortcutTakesTheLastSlotMovingItsAppToTheDesktop() throws Exception {
        Application app = Application.getInstance();
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        LauncherTestHost.installApp(app, "com.example.phone", "Phone", dial);
        LauncherTestHost.installApp(app, "com.android.chrome", "Chrome");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        assertEquals(List.of("Phone", "Chrome"), labels(itemViews(Home.instance.dockNew)));
        SettingsDock screen = (SettingsDock) openFromHub(home, R.id.rlDock, SettingsDock.class);

        pickNumber(screen, R.id.activity_settings_dock_size, 2);
        assertEquals(2, AppSettings.getInstance().getDockSize());
        // The shortcut takes the dock's last slot. The app that was in that slot is moved to the
        // desktop.
        LauncherTestHost.tap(screen.findViewById(R.id.llAlShortcut));
        assertTrue(labels(itemViews(Home.instance.desktop)).contains("Chrome"));

        home.resume();
        LauncherTestHost.settle();
        List<ItemView> dock = itemViews(Home.instance.dockNew);
        assertEquals(2, dock.size());
        assertEquals("Phone", dock.get(0).getItem().getLabel());
        assertEquals(Item.Type.ACTION, dock.get(1).getItem().getType());
        // X = 1 is the last slot of a two-slot dock.
        assertEquals(1, dock.get(1).getItem().getX());
        assertTrue(labels(itemViews(Home.instance.desktop)).contains("Chrome"));
    }

    // the dock's pages switch: turned off, the dock shows its first page only after the restart it asks for
    @Test
    public void dockPagesSwitchOffLeavesTheDockOneFirstPage() throws Exception {
        LauncherTestHost.installApp(Application.getInstance(), "com.example.mail", "Mail");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        // Mail on the dock's second page
        Item mail = ItemManager.getInstance().getItem(Item.toIntent(AppManager.getInstance(Home.instance).findShowAppByPackage("com.example.mail")));
        // Position 1 with LaunchLocation.Dock puts Mail on the dock's second page.
        ItemManager.getInstance().saveItem(mail, 1, DefaultAppList.LaunchLocation.Dock, false);
        SettingsDock screen = (SettingsDock) openFromHub(home, R.id.rlDock, SettingsDock.class);
        assertTrue(((CompoundButton) screen.findViewById(R.id.cbViewPager)).isChecked());
        LauncherTestHost.tap(screen.findViewById(R.id.rlViewPager));
        assertFalse(AppSettings.getInstance().isDockViewPager());
        assertTrue(AppSettings.getInstance().isQueueRestart());

        home.resume();
        LauncherTestHost.settle();
        assertEquals(2, Home.instance.dockNew.getPages().size());
        // Two pages still exist after the restart, but the adapter exposes only the first.
        assertEquals(1, Home.instance.dockNew.getAdapter().getCount());
        screen = Robolectric.buildActivity(SettingsDock.class).setup().get();
        // A fresh screen shows the stored value, not the state of the screen that was tapped.
        assertFalse(((CompoundButton) screen.findViewById(R.id.cbViewPager)).isChecked());
    }

    @Test
    public void sizePickersStayWithin2To8AnUnchangedSizeQueuesNothingAndTheShortcutIsAddedOnce() throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.rlDesktop));
        SettingsDesktop desktop = Robolectric.buildActivity(SettingsDesktop.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        LauncherTestHost.tap(desktop.findViewById(R.id.activity_settings_desktop_size_rows));
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.tool_dialog_number_picker_numberPicker);
        // The rows picker only allows values from 2 to 8.
        assertEquals(2, picker.getMinValue());
        assertEquals(8, picker.getMaxValue());
        LauncherTestHost.tap(dialog.findViewById(R.id.tool_dialog_number_picker_tvOk));
        // Pressing OK on the value already shown does not queue a restart.
        assertFalse(AppSettings.getInstance().isQueueRestart());

        LauncherTestHost.tap(hub.findViewById(R.id.rlDock));
        SettingsDock dock = Robolectric.buildActivity(SettingsDock.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        LauncherTestHost.tap(dock.findViewById(R.id.llAlShortcut));
        // A second tap must not add a second shortcut.
        LauncherTestHost.tap(dock.findViewById(R.id.llAlShortcut));
        List<Item> items = ItemManager.getInstance().getItemsByPage(true).get(0);
        assertEquals(1, items.size());
        assertEquals(Item.Type.ACTION, items.get(0).getType());
        // The shortcut sits at x = dockSize - 1, the last slot.
        assertEquals(AppSettings.getInstance().getDockSize() - 1, items.get(0).getX());
    }

    @Test
    public void othersSwitchesAreStoredAndReadWhereTheCodeReadsThem() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is afternoon now: a 24-hour clock and a 12-hour clock then read differently
            int hour = (15 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
            // Locale.US keeps the digits plain. The %+d always writes a sign, giving ids such as
            // "GMT+5", "GMT-5" and "GMT+0".
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", hour)));
            Application app = Application.getInstance();
            ShadowSettings.setCanDrawOverlays(true);
            // ACION_DRAW_CENTER makes the service build controlCenter, which is read below for the
            // battery label.
            OverlayService overlays = Robolectric.buildService(OverlayService.class, new Intent(OverlayService.ACION_DRAW_CENTER)).create().startCommand(0, 1).get();
            LauncherTestHost.installApp(app, "com.example.notes", "Notes");
            ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
            LauncherTestHost.settle();
            float iconBefore = itemViews(Home.instance.desktop).get(0).getIconSize();
            // Before the switch changes, a swipe down opens search. The back press closes it
            // again.
            swipeDown(Home.instance.desktop);
            assertEquals(View.VISIBLE, Home.instance.findViewById(R.id.activity_home_search).getVisibility());
            Home.instance.onBackPressed();
            SettingsOthers screen = (SettingsOthers) openFromHub(home, R.id.rlOthers, SettingsOthers.class);

            // Each tap flips one switch. The assertions below show the stored values are the
            // opposite of what they were before the taps.
            for (int row : new int[]{R.id.activity_settings_swipe_search_bar, R.id.activity_settings_others_time_format,
                    R.id.activity_settings_others_battery_percent, R.id.activity_settings_others_audio_recorder, R.id.activity_settings_others_annoying}) {
                LauncherTestHost.tap(screen.findViewById(row));
            }
            LauncherTestHost.tap(screen.findViewById(R.id.activity_settings_icon_size));
            shadowOf(Looper.getMainLooper()).idle();
            // The SeekBar is the first child of the view with this id, not the view itself.
            SeekBar bar = (SeekBar) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_settings_icon_size_sb)).getChildAt(0);
            drag(bar, 0.5f);
            AppSettings settings = AppSettings.getInstance();
            assertFalse(settings.isEnableSearchBar());
            assertTrue(settings.isUse24hTimeFormat());
            assertFalse(settings.isShowBatteryPercent());
            assertFalse(settings.isEnableAudioRecorder());
            assertTrue(settings.isOnOffAnnoying());
            assertEquals(bar.getProgress(), settings.getPercentIconSize());

            // the overlays: battery percent hidden in the control center, the notch drawn
            assertEquals(View.GONE, ((View) field(overlays.controlCenter, "statusBar_tvBattery")).getVisibility());
            Intent notch = shadowOf(app).getNextStartedService();
            while (!OverlayService.ACION_DRAW_TAI_THO.equals(notch.getAction())) notch = shadowOf(app).getNextStartedService();
            // The notch intent is handed straight to the service, because started services are
            // only recorded, never run, by the test framework.
            overlays.onStartCommand(notch, 0, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(((View) field(overlays, "taithoView")).isAttachedToWindow());
            overlays.onDestroy();

            // Home after the restart: smaller icons, a 24-hour clock, no search on a swipe down
            home.resume();
            LauncherTestHost.settle();
            assertTrue(itemViews(Home.instance.desktop).get(0).getIconSize() < iconBefore);
            String clock = ((TextView) Home.instance.findViewById(R.id.view_status_bar_tvTime)).getText().toString();
            // At 15:xx local time a 24-hour clock starts with "15". A 12-hour clock would start
            // with "03", which is not above 12.
            assertTrue(clock, Integer.parseInt(clock.substring(0, 2)) > 12);
            swipeDown(Home.instance.desktop);
            assertEquals(View.GONE, Home.instance.findViewById(R.id.activity_home_search).getVisibility());
            // the recorder asks without audio
            Robolectric.buildActivity(StartRecordActivity.class).setup();
            // Item 0 of the recorder's list is left unchecked once the audio recorder switch is
            // off.
            assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().isItemChecked(0));
        } finally {
            // The default time zone is shared by the whole JVM, so it is put back even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void appsChosenInHideAppsLeaveDesktopDockAndAppLibraryAndComeBackWhenShown() throws Exception {
        Application app = Application.getInstance();
        LauncherTestHost.installApp(app, "com.example.notes", "Notes");
        LauncherTestHost.installApp(app, "com.android.chrome", "Chrome");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        assertTrue(homeLabels().containsAll(List.of("Notes", "Chrome")));

        toggleHidden(home, "Notes", "Chrome");
        assertFalse(homeLabels().contains("Notes"));
        assertFalse(homeLabels().contains("Chrome"));

        toggleHidden(home, "Notes", "Chrome");
        assertTrue(homeLabels().containsAll(List.of("Notes", "Chrome")));
    }

    // hub -> Hide apps -> "+" -> tap the apps -> Apply, then back to Home, which restarts
    private static void toggleHidden(ActivityController<Home> home, String... labels) throws Exception {
        SettingsHideApps hidden = (SettingsHideApps) openFromHub(home, R.id.rlHideApps, SettingsHideApps.class);
        LauncherTestHost.settle();
        RecyclerView grid = hidden.findViewById(R.id.activity_settings_hide_apps_rcView);
        // The last child of the hidden-apps grid is the "+" entry.
        LauncherTestHost.tap(grid.getChildAt(grid.getChildCount() - 1));
        SettingsHideAppsSelect select = Robolectric.buildActivity(SettingsHideAppsSelect.class, shadowOf(hidden).getNextStartedActivity()).setup().get();
        LauncherTestHost.settle();
        RecyclerView list = select.findViewById(R.id.activity_settings_hide_apps_select_rcView);
        for (String label : labels) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows already laid out are children, so an app has to be on screen to be
                // tapped.
                if (LauncherTestHost.labels(list.getChildAt(i)).contains(label)) LauncherTestHost.tap(list.getChildAt(i));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        LauncherTestHost.tap(select.findViewById(R.id.activity_settings_hide_apps_select_tvApply));
        LauncherTestHost.settle();
        // Apply closes the picker. The hidden set is then read again when Home restarts on resume.
        assertTrue(select.isFinishing());
        home.resume();
        LauncherTestHost.settle();
    }

    // the labels on the desktop, on the dock and in the App Library's list of apps
    private static List<String> homeLabels() throws Exception {
        List<String> labels = labels(itemViews(Home.instance.desktop));
        labels.addAll(labels(itemViews(Home.instance.dockNew)));
        Object search = field(Home.instance.appLibrary, "searchAdapter");
        // The adapter is reached by reflection, so renaming searchAdapter or getApps breaks only
        // this test.
        for (Object app : (List<?>) search.getClass().getMethod("getApps").invoke(search)) labels.add(((App) app).getLabel());
        return labels;
    }

    private static void drag(SeekBar bar, float fraction) {
        int y = bar.getHeight() / 2;
        // Places x on the track between the paddings. For example, width 500 with padding 20 on
        // each side gives 20 + 0.5 × 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void swipeDown(View view) {
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 5; i++) {
            // The finger moves down in five steps of half the drag threshold each, from y = 10.
            // With a threshold of 40, the moves are at y = 30, 50, 70, 90 and 110.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * DesktopTransition.dragThreshold / 2, 0));
        }
        // The finger lifts three thresholds below the start, so the gesture ends past the
        // threshold. With a threshold of 40, that is y = 130.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + 3 * DesktopTransition.dragThreshold, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> labels(List<ItemView> views) {
        List<String> labels = new ArrayList<>();
        for (ItemView view : views) labels.add(view.getItem().getLabel());
        return labels;
    }

    // hub row -> the screen it starts, with Home paused behind
    private static android.app.Activity openFromHub(ActivityController<Home> home, int row, Class<? extends android.app.Activity> screen) {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Home is paused while a settings screen is open. The later resume is what acts on a
        // queued restart.
        home.pause();
        LauncherTestHost.tap(hub.findViewById(row));
        // The screen is built from the intent the hub started, so it gets the same extras.
        return Robolectric.buildActivity(screen, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private static void pickNumber(android.app.Activity screen, int row, int value) {
        LauncherTestHost.tap(screen.findViewById(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.tool_dialog_number_picker_numberPicker)).setValue(value);
        LauncherTestHost.tap(dialog.findViewById(R.id.tool_dialog_number_picker_tvOk));
    }

    // the colour dialog of that row: the n-th preset, then Select; returns the colour picked
    private static int pickColour(android.app.Activity screen, int row, int preset) {
        LauncherTestHost.tap(screen.findViewById(row));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ColorPanelView> panels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), ColorPanelView.class, panels);
        // The preset is counted among all ColorPanelViews in layout order, root first.
        ColorPanelView panel = panels.get(preset);
        panel.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return panel.getColor();
    }

    private static List<ItemView> itemViews(View root) {
        List<ItemView> views = new ArrayList<>();
        collect(root, ItemView.class, views);
        return views;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        // The root is tested too, so a root of the wanted type is included in the list.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        // The fields read here are private.
        field.setAccessible(true);
        return field.get(target);
    }

    // singletons of the app outlive one test's Application: a test starts from none
}
