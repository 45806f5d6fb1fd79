package com.ralrefen.openlauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.*;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.model.AppCategory;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;

/**
 * Each test drives the settings hub through Robolectric taps and reads back what it started, with
 * Home built alongside where a restart or reset has to reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Before
    public void freshState() throws Exception {
        // This runs before any activity is built, because Home and the hub read these singletons
        // as they set up.
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void eachRowOpensItsScreenAndApplyQueuesTheRestartHomeHonours() throws Exception {
        // Notes is installed before Home is built, so it is already there on Home's first load.
        LauncherTestHost.installApp(RuntimeEnvironment.getApplication(), "com.example.notes", "Notes");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Each row pairs a view id on the hub with the screen class its tap must start. These
        // screens are also built from the started intent and must not finish themselves while they
        // set up.
        Object[][] rows = {
                {R.id.rlDesktop, SettingsDesktop.class}, {R.id.rlDock, SettingsDock.class},
                {R.id.rlTransformer, SettingsTransformer.class}, {R.id.activity_settings_fonts, SettingsFonts.class},
                {R.id.rlOthers, SettingsOthers.class}, {R.id.rlWallpaper, WallpaperActivity.class},
                {R.id.rlHideApps, SettingsHideApps.class}, {R.id.activity_settings_darkmode, SettingsDarkMode.class},
        };
        for (Object[] row : rows) {
            LauncherTestHost.tap(hub.get().findViewById((Integer) row[0]));
            // This call takes the intent off the queue, so each pass sees only the one its own tap
            // started.
            Intent started = shadowOf(hub.get()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // The started intent is handed over, so the screen gets whatever extras the hub put on
            // it.
            Activity screen = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), started).setup().get();
            assertFalse(screen.isFinishing());
        }
        // the rows of the other areas: the hub starts their screens
        Object[][] others = {
                {R.id.rlNotificationCenter, SettingsNotificationCenter.class}, {R.id.rlControlCenter, SettingsControlCenter.class},
                {R.id.rlTouch, SettingsTouch.class}, {R.id.activity_settings_home_bar, SettingsHomeBar.class},
                {R.id.activity_settings_weather, SettingsWeather.class}, {R.id.activity_settings_theme, SelectThemeActivityV3.class},
                {R.id.rlLockScreen, SettingsLockScreen.class}, {R.id.rlSystemLock, SettingsHelpDisableLS.class},
                {R.id.activity_settings_app_default, SettingsAppDefault.class}, {R.id.activity_settings_al, SettingsAL.class},
                {R.id.rlAppLock, SettingsAppLock.class},
        };
        // These rows are checked only for the class they start. Their screens are not built here.
        for (Object[] row : others) {
            LauncherTestHost.tap(hub.get().findViewById((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        }
        // With no restart queued, a pause and resume keeps the same Home. That instance is the
        // baseline the assertion at the end compares against.
        home.pause();
        Home before = home.get();
        home.resume();
        assertSame(before, Home.instance);
        // Home stays paused, so the restart queued below is only acted on at the later resume.
        home.pause();
        // Apply shows on the hub once a screen has queued a restart: a desktop switch, then back to the hub
        LauncherTestHost.tap(hub.get().findViewById(R.id.rlDesktop));
        Activity desktop = Robolectric.buildActivity(SettingsDesktop.class, shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        // Toggling desktop labels is the change that queues the restart.
        LauncherTestHost.tap(desktop.findViewById(R.id.activity_settings_desktop_labels));
        // Pause and resume stand for coming back from the desktop screen, and the idle runs what
        // the resume posted.
        hub.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherTestHost.tap(hub.get().findViewById(R.id.tvApply));
        // Apply leaves the flag set. Clearing it is left to Home when it resumes.
        assertTrue(AppSettings.getInstance().isQueueRestart());
        assertTrue(hub.get().isFinishing());
        home.resume();
        LauncherTestHost.settle();
        assertFalse(AppSettings.getInstance().isQueueRestart());
        assertNotNull(Home.instance);
        // A different instance shows that Home was recreated, not just resumed.
        assertNotSame(before, Home.instance);
    }

    @Test
    public void resetWithClearingEmptiesItemsCategoriesIconsAndSettingsAndHomeStartsFresh() throws Exception {
        Application app = Application.getInstance();
        LauncherTestHost.installApp(app, "com.example.notes", "Notes");
        LauncherTestHost.installApp(app, "com.example.maps", "Maps");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        // what the user changed: an app hidden, a wider grid, the App Library categories reordered, an icon of their own
        Item notes = ItemManager.getInstance().getItem(Item.toIntent(AppManager.getInstance(app).findAppByPackage("com.example.notes")));
        ItemManager.getInstance().setItemState(notes, DefaultAppList.AppIconState.Gone);
        AppSettings.getInstance().setDesktopColumns(6);
        // A purchase is recorded here so the reset can be shown to keep it.
        AppSettings.getInstance().setPurchased("subs_premium_year", true);
        ArrayList<AppCategory> categories = app.database.getCategoryIds();
        ArrayList<AppCategory> reordered = new ArrayList<>(categories);
        Collections.reverse(reordered);
        // The reversed order must be undone by the reset, which brings back the ids in their first
        // order.
        app.database.updateCategories(reordered);
        // A user icon under files/icons must be deleted by a clearing reset.
        File icon = new File(app.getFilesDir(), "icons/com.example.maps_com.example.maps.MainActivity.png");
        icon.getParentFile().mkdirs();
        assertTrue(icon.createNewFile());

        ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Home is paused before the reset, so its fresh start happens at the resume further down.
        home.pause();
        // The Reset row sits in the side menu, which has to be open before it can be tapped.
        openMenu(hub.get());
        LauncherTestHost.tap(hub.get().findViewById(R.id.rlReset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.get().isFinishing());
        assertFalse(icon.exists());
        // 4 columns is the value after the reset, in place of the 6 set above.
        assertEquals(4, AppSettings.getInstance().getDesktopColumns());
        assertTrue(AppSettings.getInstance().isPurchased());
        assertEquals(ids(categories), ids(app.database.getCategoryIds()));
        // The default of -1 makes the check fail if the key is missing. The reset must write 0.
        assertEquals(0, app.getSharedPreferences(app.getPackageName(), 0).getInt("version_final", -1));

        home.resume();
        LauncherTestHost.settle();
        // Notes was hidden before the reset and is back on the desktop afterwards.
        assertTrue(LauncherTestHost.labels(Home.instance.desktop).contains("Notes"));
    }

    @Test
    public void resetWithoutClearingOnlyQueuesARestart() throws Exception {
        AppSettings.getInstance().setDesktopColumns(6);
        ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        openMenu(hub.get());
        LauncherTestHost.tap(hub.get().findViewById(R.id.rlReset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.getInstance().isQueueRestart());
        // Without clearing, the 6 columns set before the reset are kept.
        assertEquals(6, AppSettings.getInstance().getDesktopColumns());
        assertTrue(hub.get().isFinishing());
    }

    @Test
    public void shareFaqPolicyWebSupportAndFanPageStartTheirIntents() throws Exception {
        Application app = Application.getInstance();
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        // Handlers for mailto and https are installed so these intents resolve. With none, the
        // support and fan page rows start nothing, as the next test shows.
        LauncherTestHost.installApp(app, "com.example.mail", "Mail", mail);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        LauncherTestHost.installApp(app, "com.example.browser", "Browser", web);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_new_actionbar_ivShare));
        Intent share = shadowOf(hub).getNextStartedActivity();
        // The action bar share wraps an ACTION_SEND in a chooser, and the store link must appear
        // in its text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        openMenu(hub);
        LauncherTestHost.tap(hub.findViewById(R.id.rlShare));
        send = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Text and subject are joined, so the link may sit in either of them.
        assertTrue((send.getStringExtra(Intent.EXTRA_TEXT) + send.getStringExtra(Intent.EXTRA_SUBJECT)).contains(store));

        Object[][] links = {{R.id.rlFAQ, "https://launcher.example/faq.php"}, {R.id.activity_settings_policy, "https://apps-policy.example/"},
                {R.id.activity_settings_web, "https://launcher.example/"}, {R.id.activity_settings_fanPage, app.getConfig().getConfig_apps().getFanpage()}};
        for (Object[] link : links) {
            LauncherTestHost.tap(hub.findViewById((Integer) link[0]));
            Intent view = shadowOf(hub).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }

        LauncherTestHost.tap(hub.findViewById(R.id.rlSupport));
        Intent support = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, support.getAction());
        // The address is not in the mailto data. It goes in EXTRA_EMAIL.
        assertEquals("mailto:", support.getDataString());
        assertEquals("support@launcher.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void supportMailAndFanPageStartNothingWhenNoAppTakesThem() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This drops whatever was started while the hub set up, so the null below reflects only
        // the two taps.
        shadowOf(hub).clearNextStartedActivities();
        openMenu(hub);
        LauncherTestHost.tap(hub.findViewById(R.id.rlSupport));
        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_fanPage));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    // the menu button slides the hub's menu in from the side
    // (the host draws no frames by itself: the window is drawn as the display would, which lets the menu settle open)
    private static void openMenu(SettingsActivity hub) {
        LauncherTestHost.tap(hub.findViewById(R.id.ivMenu));
        // One second of main looper time runs the delayed steps of the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = hub.getWindow().getDecorView();
        // The bitmap is sized to the laid-out window. A zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) decor.draw(new Canvas(screen));
        // This runs whatever the draw passes posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Categories are compared by id order, not as objects, because each read returns new
     * instances.
     */
    private static List<Integer> ids(List<AppCategory> categories) {
        List<Integer> ids = new ArrayList<>();
        for (AppCategory category : categories) ids.add(category.getId());
        return ids;
    }

    // singletons of the app outlive one test's Application: a test starts from none
}
