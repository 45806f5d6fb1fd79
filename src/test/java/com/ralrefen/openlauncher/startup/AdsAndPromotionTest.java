package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolor.base.ads.PopupCustom;
import com.alnolor.base.dao.BaseConfig;
import com.google.gson.Gson;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsDesktop;
import com.ralrefen.openlauncher.activity.settings.SettingsDock;
import com.ralrefen.openlauncher.activity.settings.SettingsTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.core.StringRes;
import app.settings.AppSettings;
import stubserver.StubServer;

/**
 * These tests cover the ad popup before a settings screen opens, the more-apps, tools and games
 * rows, and the cross-promotion popup shown when Settings opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPromotionTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000L;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        LauncherTestHost.resetSingletons();
        // popup images are fetched through the stand-in server only
        server = LauncherTestHost.startServer();
    }

    @After
    public void tearDown() {
        LauncherTestHost.stopServer(server);
    }

    // unpaid, an hour after the first run: AdMob is asked, answers no fill and the screen opens; the in-house
    // popup comes first when the config lists an app, and the screen opens once it returns; premium: no ad is asked
    @Test
    public void settingsRowAsksForAnAdUnlessPremiumAndOpensItsScreen() throws Exception {
        // Two hours back puts the first run past the one-hour wait.
        AppSettings.getInstance().putLong("start_time", System.currentTimeMillis() - 2 * HOUR);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no app to promote, the row opens its screen at once while the AdMob request is
        // still running.
        LauncherTestHost.tap(hub.findViewById(R.id.rlDesktop));
        assertStarted(hub, SettingsDesktop.class);
        // Idling delivers the AdMob answer that gets logged below.
        ShadowLooper.idleMainLooper();
        assertTrue(logged("load popup admob: " + Application.getInstance().getConfig().getKey().getAdmob().getPopup()));
        assertTrue(logged("load popup admob: No fill."));
        // A no-fill answer stamps no show time, so the ten-minute wait after the last popup does
        // not start.
        assertEquals(0L, AppSettings.getInstance().getLong(StringRes.lastPopupShowTime, 0L));

        // an app to promote and a 100% roll (no mocked Random: the config's own percentage decides)
        promoteApp();
        LauncherTestHost.tap(hub.findViewById(R.id.rlDock));
        // The popup is started for a result. The Dock screen only opens once that result comes
        // back.
        ShadowActivity.IntentForResult popup = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(1221, popup.requestCode);
        assertStarted(hub, PopupCustom.class);
        // Nothing else is started yet: the screen waits for the popup to return.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(AppSettings.getInstance().getLong(StringRes.lastPopupShowTime, 0L) > 0);
        Activity custom = Robolectric.buildActivity(PopupCustom.class, popup.intent).setup().get();
        assertFalse(custom.isFinishing());
        LauncherTestHost.tap(custom.findViewById(R.id.close_button));
        assertTrue(custom.isFinishing());
        // This hands the popup's result back to the hub, as the platform does when the popup
        // closes.
        shadowOf(hub).receiveResult(popup.intent, shadowOf(custom).getResultCode(), null);
        assertStarted(hub, SettingsDock.class);

        // premium (the test's own purchase report): no ad is asked, the screen opens at once
        AppSettings.getInstance().setPurchased("subs_premium_year", true);
        // Clearing the show time means the ten-minute wait cannot be what holds the ad back. A 0
        // afterwards also shows that premium stamped nothing.
        AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, 0L);
        // The log is emptied so the check below sees only this tap.
        ShadowLog.clear();
        LauncherTestHost.tap(hub.findViewById(R.id.rlTransformer));
        ShadowLooper.idleMainLooper();
        assertStarted(hub, SettingsTransformer.class);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(logged("load popup"));
        assertEquals(0L, AppSettings.getInstance().getLong(StringRes.lastPopupShowTime, 0L));
    }

    // the shipped config lists no app; the rows follow the config's lists, an installed app is launched,
    // another opens its page in MoreAppActivity
    @Test
    public void moreAppsToolsAndGamesRowsLaunchOrOpenTheirPage() throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int section : new int[]{R.id.llMoreApps, R.id.llMoreTools, R.id.llIgGames}) {
            // The shipped config lists nothing, so all three sections start hidden.
            assertEquals(View.GONE, hub.findViewById(section).getVisibility());
        }
        BaseConfig config = Application.getInstance().getConfig();
        Gson gson = new Gson();
        config.getMore_apps().add(gson.fromJson("{title:'Photo Editor',packagename:'com.example.photo',description:'Edit photos',button_name:'Install'}", BaseConfig.more_apps.class));
        config.getMore_tool().add(gson.fromJson("{title:'Flashlight',packagename:'com.example.torch',description:'A bright light'}", BaseConfig.more_apps.class));
        config.getList_ig_games().add(gson.fromJson("{title:'Puzzle',title_label:'Play now',description:'Blocks',url_web:'https://games.example/puzzle'}", BaseConfig.ig_games.class));
        // The torch app is installed so its row launches it instead of opening a page.
        LauncherTestHost.installApp(hub, "com.example.torch", "Flashlight");
        // The hub is built again because the earlier one was set up before these entries were
        // added.
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(hub).clearNextStartedActivities();

        ViewGroup apps = hub.findViewById(R.id.llMoreAppsItem);
        ViewGroup tools = hub.findViewById(R.id.llMoreToolsItem);
        ViewGroup games = hub.findViewById(R.id.llIgGamesItem);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.llMoreApps).getVisibility());
        assertEquals("[Photo Editor]", LauncherTestHost.labels(apps).toString());
        // The tools row also shows the description, while the apps and games rows show only the
        // title.
        assertEquals("[Flashlight, A bright light]", LauncherTestHost.labels(tools).toString());
        assertEquals("[Puzzle]", LauncherTestHost.labels(games).toString());
        // the rows are in the side menu: its button (activity_settings) opens it
        LauncherTestHost.tap(hub.findViewById(R.id.ivMenu));
        // the menu slides open frame by frame as it is drawn
        for (int frame = 0; frame < 40; frame++) {
            // Each 16 ms step is about one frame at 60 Hz, so 40 frames give 640 ms of slide.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // An empty Canvas is enough here: drawing only drives the animation.
            hub.getWindow().getDecorView().draw(new Canvas());
        }

        LauncherTestHost.tap(tools.getChildAt(0).findViewById(R.id.rlAll));
        Intent launch = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.example.torch", launch.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());

        // A package that is not installed opens MoreAppActivity, with the config entry passed as
        // the "more_app" extra.
        LauncherTestHost.tap(apps.getChildAt(0).findViewById(R.id.rlAll));
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.photo", ((BaseConfig.more_apps) page.getSerializableExtra("more_app")).getPackagename());
        Activity more = Robolectric.buildActivity(MoreAppActivity.class, page).setup().get();
        assertFalse(more.isFinishing());
        assertEquals("Photo Editor", ((TextView) more.findViewById(R.id.dialog_more_tvLabel)).getText().toString());

        LauncherTestHost.tap(games.getChildAt(0).findViewById(R.id.rlAll));
        page = shadowOf(hub).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), page.getComponent().getClassName());
        more = Robolectric.buildActivity(MoreAppActivity.class, page).setup().get();
        // A game's title_label becomes the text of the download button.
        assertEquals("Play now", ((TextView) more.findViewById(R.id.dialog_more_tvDownload)).getText().toString());
        LauncherTestHost.tap(more.findViewById(R.id.dialog_more_tvInstall));
        // Install on a game opens its url_web.
        assertEquals("https://games.example/puzzle", shadowOf(more).getNextStartedActivity().getDataString());
    }

    // the ad popup waits an hour (config time_start_…) after the first run and ten minutes (offset_time_…) after the last one
    @Test
    public void adPopupKeepsItsWaitAfterFirstRunAndAfterTheLastPopup() throws Exception {
        promoteApp();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.rlDesktop));
        assertStarted(hub, SettingsDesktop.class);
        long now = System.currentTimeMillis();
        // This is 59 minutes since the first run, under the hour, so the row opens its screen.
        AppSettings.getInstance().putLong("start_time", now - HOUR + 60000L);
        LauncherTestHost.tap(hub.findViewById(R.id.rlDesktop));
        assertStarted(hub, SettingsDesktop.class);

        // This is 61 minutes since the first run, so the popup comes first. The one-minute margins
        // allow for the time the test itself takes.
        AppSettings.getInstance().putLong("start_time", now - HOUR - 60000L);
        LauncherTestHost.tap(hub.findViewById(R.id.rlDesktop));
        assertStarted(hub, PopupCustom.class);
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The popup was just shown, so the next tap opens the screen directly.
        LauncherTestHost.tap(hub.findViewById(R.id.rlDock));
        assertStarted(hub, SettingsDock.class);
        // 9 minutes since the last popup is under 10, so no popup.
        AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, now - 9 * 60000L);
        LauncherTestHost.tap(hub.findViewById(R.id.rlDock));
        assertStarted(hub, SettingsDock.class);
        // 11 minutes since the last popup is over 10, so the popup shows again.
        AppSettings.getInstance().putLong(StringRes.lastPopupShowTime, now - 11 * 60000L);
        LauncherTestHost.tap(hub.findViewById(R.id.rlDock));
        assertStarted(hub, PopupCustom.class);
    }

    // opening Settings shows a not-installed app of list_popup_home_music at most once a day (offset_show_popup_home_music),
    // and never to a purchaser; the installed entry is dropped, so the app's random pick has one entry left
    @Test
    public void crossPromoPopupOnSettingsOpenSkipsInstalledAppsRepeatsAndPurchasers() throws Exception {
        BaseConfig config = Application.getInstance().getConfig();
        Gson gson = new Gson();
        config.getList_popup_home_music().add(gson.fromJson("{title:'Radio',packagename:'com.example.radio'}", BaseConfig.more_apps.class));
        config.getList_popup_home_music().add(gson.fromJson("{title:'Flashlight',packagename:'com.example.torch'}", BaseConfig.more_apps.class));
        // Torch is installed, so its entry is dropped. Radio is the only candidate left for the
        // random pick.
        LauncherTestHost.installApp(Application.getInstance(), "com.example.torch", "Flashlight");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The popup starts when the hub sets up, with no tap needed.
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.radio", ((BaseConfig.more_apps) page.getSerializableExtra("more_app")).getPackagename());
        assertTrue(AppSettings.getInstance().getLastPopupSplashTime() > 0);

        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opened again at once, still within the day, nothing is started.
        assertNull(shadowOf(hub).getNextStartedActivity());
        // 25 hours back is past the 24-hour wait.
        AppSettings.getInstance().setLastPopupSplashTime(System.currentTimeMillis() - 25 * HOUR);
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertStarted(hub, MoreAppActivity.class);

        // The time is cleared so that only the purchase can hold the popup back.
        AppSettings.getInstance().setLastPopupSplashTime(0L);
        AppSettings.getInstance().setPurchased("subs_premium_month", true);
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    private static void promoteApp() throws Exception {
        BaseConfig config = Application.getInstance().getConfig();
        config.getMore_apps().add(new Gson().fromJson("{title:'Photo Editor',packagename:'com.example.photo'"
                + ",popup:'http://launcher.example/popup.png'}", BaseConfig.more_apps.class));
        // Reflection writes 100 into the config's popup percentage. No random source is replaced.
        Field percent = BaseConfig.thumnail_config.class.getDeclaredField("random_show_popup_hdv");
        percent.setAccessible(true);
        percent.setInt(config.getThumnail_config(), 100);
    }

    /**
     * This takes the next started intent off the queue and checks only its class.
     */
    private static void assertStarted(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * A substring match over the "Launcher" tag. Entries with a null message are skipped.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Launcher")) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }
}
