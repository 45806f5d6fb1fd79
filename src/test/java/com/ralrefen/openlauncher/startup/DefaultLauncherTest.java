package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.tmp.HomeReset;
import com.ralrefen.openlauncher.service.OverlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Whether this launcher is the default, and the request that opens the home chooser or the home settings. */
@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before anything else, so state left by an earlier test cannot change what Home or
        // Settings show.
        LauncherTestHost.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Home asks the remote config: only the local stub server answers
        server = LauncherTestHost.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test starts its own server.
        LauncherTestHost.stopServer(server);
    }

    // another launcher is the default: Home's banner shows, OK opens the home settings with the help overlay;
    // once this launcher is the default the banner hides
    @Test
    public void bannerAsksWhileAnotherLauncherIsDefaultAndOkOpensHomeSettings() throws Exception {
        // Another launcher's HOME activity is preferred as "always", so Home sees some other
        // launcher as the default.
        preferHome(LauncherTestHost.installApp(app, "com.example.otherhome", "Other Home", homeFilter()));
        // Settings answers ACTION_HOME_SETTINGS, so OK targets the home settings and not the
        // default-apps fallback.
        LauncherTestHost.installApp(app, "com.android.settings", "Settings", filter(Settings.ACTION_HOME_SETTINGS));
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_request_default).getVisibility());

        LauncherTestHost.tap(home.findViewById(R.id.activity_home_request_default_tvOk));
        LauncherTestHost.settle();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(overlayActions().contains(OverlayService.ACION_SHOW_HELP_EXT1));

        // The banner is checked again only after a pause and resume, the point where Home re-reads
        // the status in this test.
        preferHome(new ComponentName(app, Home.class));
        controller.pause().resume();
        LauncherTestHost.settle();
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_request_default).getVisibility());
    }

    // without a default launcher OK opens the chooser (HomeReset enabled for the HOME intent); when it is this one, OK does nothing
    @Test
    public void okFollowsTheStatusChooserWhenNoneNothingWhenMe() throws Exception {
        // the system's resolver answers the HOME intent while no launcher is the default
        preferHome(LauncherTestHost.installApp(app, "android", "Resolver", homeFilter()));
        ComponentName reset = new ComponentName(app, HomeReset.class);
        // HomeReset starts disabled, so the check below can see OK switch it back to its default
        // enabled state.
        app.getPackageManager().setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_request_default).getVisibility());
        // Drains services started during startup, so the later check sees only those started by
        // the tap.
        overlayActions();

        LauncherTestHost.tap(home.findViewById(R.id.activity_home_request_default_tvOk));
        LauncherTestHost.settle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(reset));
        assertTrue(overlayActions().contains(OverlayService.ACION_SHOW_HELP));

        // There is no pause and resume here: the tap itself must see that this launcher is now the
        // default.
        preferHome(new ComponentName(app, Home.class));
        LauncherTestHost.tap(home.findViewById(R.id.activity_home_request_default_tvOk));
        LauncherTestHost.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(overlayActions().isEmpty());
    }

    // Settings: the "set as default" row shows only while another launcher is the default; with no home settings
    // screen its button opens the default-apps settings with their help
    @Test
    public void settingsDefaultRowFollowsTheStatusAndFallsBackToDefaultApps() throws Exception {
        ComponentName other = LauncherTestHost.installApp(app, "com.example.otherhome", "Other Home", homeFilter());
        // Only the default-apps screen is installed and nothing answers ACTION_HOME_SETTINGS,
        // which forces the fallback.
        LauncherTestHost.installApp(app, "com.android.settings", "Settings", filter(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        // With this launcher preferred, the row must stay hidden.
        preferHome(new ComponentName(app, Home.class));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.settle();
        assertEquals(View.GONE, settings.findViewById(R.id.rlDefault).getVisibility());

        preferHome(other);
        // A new SettingsActivity is built, so the row is decided from the new status.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.settle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlDefault).getVisibility());
        // Drains earlier services, so only those started by the button's tap are checked.
        overlayActions();
        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_new_rlDefault_bt));
        LauncherTestHost.settle();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertTrue(overlayActions().contains(OverlayService.ACION_SHOW_HELP_EXT));
    }

    private static ActivityController<Home> startHome() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Lets posted work finish, so the banner's state is final when the caller reads it.
        LauncherTestHost.settle();
        return controller;
    }

    // the user picks a launcher as "always" in the system's chooser
    @SuppressWarnings("deprecation")
    private void preferHome(ComponentName component) {
        // Clears every package a test may prefer, so at most one HOME preference remains. A
        // package a test adds must also be added here.
        for (String pkg : new String[]{"com.example.otherhome", "android", app.getPackageName()}) {
            app.getPackageManager().clearPackagePreferredActivities(pkg);
        }
        // The filter carries CATEGORY_DEFAULT from filter(), matching what the HOME intent
        // resolves against.
        app.getPackageManager().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, component);
    }

    private static IntentFilter homeFilter() {
        IntentFilter home = filter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        return home;
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is required for an activity to receive implicit intents.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    // the OverlayService actions started since the last call
    private List<String> overlayActions() {
        List<String> actions = new ArrayList<>();
        // Empties the whole started-service queue, so each call reports only what started since
        // the last call. Services other than OverlayService are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (OverlayService.class.getName().equals(started.getComponent().getClassName())) actions.add(started.getAction());
        }
        return actions;
    }
}
