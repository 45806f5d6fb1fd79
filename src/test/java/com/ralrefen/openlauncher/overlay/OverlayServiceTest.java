package com.ralrefen.openlauncher.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsOthers;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.ControlCenter;
import com.ralrefen.openlauncher.widget.FLoatingViewRequestDefault;
import com.ralrefen.openlauncher.widget.FloatingTouchButton;
import com.ralrefen.openlauncher.widget.FloatingViewDialog;
import com.ralrefen.openlauncher.widget.FloatingViewHelp;
import com.ralrefen.openlauncher.widget.FloatingViewHelpExt;
import com.ralrefen.openlauncher.widget.FloatingViewNotification;
import com.ralrefen.openlauncher.widget.HomeBarNew;
import com.ralrefen.openlauncher.widget.NotificationCenter;
import com.ralrefen.openlauncher.widget.TouchPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;

/** The overlay service's actions, the notch overlay, and the rules of the floating dialog. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private Application app;
    private ServiceController<OverlayService> controller;
    private int startId = 1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LauncherTestHost.resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Test
    public void eachActionAddsOrRemovesItsView() {
        AppSettings.getInstance().setTouchEnable(true);
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create().startCommand(0, startId++);
        // 2000 ms lets every overlay drawn at start be added.
        idle(2000);
        assertEquals(1, windows(FloatingTouchButton.class).size());
        assertEquals(1, windows(TouchPanel.class).size());
        assertEquals(1, windows(HomeBarNew.class).size());
        assertEquals(1, windows(ControlCenter.class).size());
        assertEquals(1, windows(NotificationCenter.class).size());

        deliver(OverlayService.ACION_SHOW_HELP, 1);
        idle(500);
        assertEquals(1, windows(FloatingViewHelp.class).size());

        deliver(OverlayService.ACION_SHOW_HELP_EXT1, 1);
        idle(500);
        // The extended help replaces the plain help instead of stacking on it.
        assertTrue(windows(FloatingViewHelp.class).isEmpty());
        assertEquals(1, windows(FloatingViewHelpExt.class).size());

        deliver(OverlayService.ACION_DRAW_DIALOG, 2, new String[]{"title", "Title"}, new String[]{"msg", "Message"});
        idle(100);
        FloatingViewDialog dialog = windows(FloatingViewDialog.class).get(0);
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.floating_view_dialog_text_tvTitle)).getText().toString());
        // Showing a dialog removes the extended help.
        assertTrue(windows(FloatingViewHelpExt.class).isEmpty());

        deliver(OverlayService.ACION_REQUEST_DEFAULT_LAUNCHER, 1);
        // The request view is checked only after 2100 ms, not at once.
        idle(2100);
        assertEquals(1, windows(FLoatingViewRequestDefault.class).size());

        deliver(OverlayService.ACION_REMOVE_ALL_EXT, 1);
        idle(100);
        // REMOVE_ALL_EXT also takes the request view away.
        assertTrue(windows(FLoatingViewRequestDefault.class).isEmpty());

        deliver(OverlayService.ACTION_NOTIFICATION, 1, new String[]{"title", "Saved"}, new String[]{"msg", "Screenshot saved"});
        idle(100);
        assertEquals(1, windows(FloatingViewNotification.class).size());
        idle(4100);
        // The notification is gone by 100 + 4100 = 4200 ms.
        assertTrue(windows(FloatingViewNotification.class).isEmpty());

        deliver(OverlayService.ACTION_STOP, 1);
        idle(100);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Stopping removes every overlay window, not just the ones added above.
        assertTrue(windows(View.class).isEmpty());
    }

    @Test
    public void notchShowsAndHidesWithItsSetting() {
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create();
        SettingsOthers settings = Robolectric.buildActivity(SettingsOthers.class).setup().get();

        // The switch starts the service itself. deliverStarted then runs that queued start.
        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_others_annoying));
        assertTrue(AppSettings.getInstance().isOnOffAnnoying());
        deliverStarted();
        idle(900);
        List<FrameLayout> notch = windows(FrameLayout.class);
        assertEquals(1, notch.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) notch.get(0).getLayoutParams();
        // The notch sits at the top centre.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);

        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_others_annoying));
        assertFalse(AppSettings.getInstance().isOnOffAnnoying());
        deliverStarted();
        idle(900);
        assertTrue(windows(FrameLayout.class).isEmpty());
    }

    @Test
    public void notchIsOnlyDrawnInPortrait() {
        AppSettings.getInstance().setOnOffAnnoying(true);
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create().startCommand(0, startId++);
        idle(900);
        assertEquals(1, windows(FrameLayout.class).size());

        RuntimeEnvironment.setQualifiers("+land");
        // Changing qualifiers alone does not reach the service, so it is told about the new
        // configuration directly.
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        idle(900);
        assertTrue(windows(FrameLayout.class).isEmpty());
        // Even an explicit draw request adds no notch in landscape.
        deliver(OverlayService.ACION_DRAW_TAI_THO, 1);
        idle(900);
        assertTrue(windows(FrameLayout.class).isEmpty());

        RuntimeEnvironment.setQualifiers("+port");
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        idle(900);
        assertEquals(1, windows(FrameLayout.class).size());
    }

    @Test
    public void withoutOverlayPermissionTheServiceStopsAndDrawsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        AppSettings.getInstance().setTouchEnable(true);
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create().startCommand(0, startId++);
        idle(2000);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Without overlay permission, even the touch button enabled above is not drawn.
        assertTrue(windows(View.class).isEmpty());
    }

    @Test
    public void dialogAnswersFollowItsStyle() {
        IntentFilter writeSettings = new IntentFilter("android.settings.action.MANAGE_WRITE_SETTINGS");
        writeSettings.addCategory(Intent.CATEGORY_DEFAULT);
        writeSettings.addDataScheme("package");
        IntentFilter accessibility = new IntentFilter(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        accessibility.addCategory(Intent.CATEGORY_DEFAULT);
        // The installed settings app gives the dialog's intents an activity to resolve to.
        LauncherTestHost.installApp(app, "com.android.settings", "Settings", writeSettings, accessibility);
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create();

        // style 1: write-settings permission
        FloatingViewDialog dialog = dialog(1);
        // Style 1 has no button for turning the feature off.
        assertEquals(View.GONE, dialog.findViewById(R.id.floating_view_dialog_text_tvDisable).getVisibility());
        LauncherTestHost.tap(dialog.findViewById(R.id.floating_view_dialog_text_tvAgree));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", started.getAction());
        // The request is scoped to this package through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        assertTrue(windows(FloatingViewDialog.class).isEmpty());

        // style 2: accessibility, then the help for finding the service
        LauncherTestHost.tap(dialog(2).findViewById(R.id.floating_view_dialog_text_tvAgree));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        idle(500);
        // Once the accessibility settings open, the extended help is shown after 500 ms.
        assertEquals(1, windows(FloatingViewHelpExt.class).size());

        // style 3: the home bar's request can turn the home bar off in its settings; "no" just closes
        LauncherTestHost.tap(dialog(3).findViewById(R.id.floating_view_dialog_text_tvDisable));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The xHomeBar extra marks the settings start as coming from the home bar request.
        assertTrue(started.getBooleanExtra("xHomeBar", false));

        LauncherTestHost.tap(dialog(3).findViewById(R.id.floating_view_dialog_text_tvDisagree));
        assertTrue(windows(FloatingViewDialog.class).isEmpty());
        // "No" closes the dialog and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private FloatingViewDialog dialog(int style) {
        deliver(OverlayService.ACION_DRAW_DIALOG, style, new String[]{"title", "t"}, new String[]{"msg", "m"});
        idle(100);
        // The earlier dialog has closed by now, so index 0 is the one just drawn.
        return windows(FloatingViewDialog.class).get(0);
    }

    /** Sends an action the way the app does (startServiceExt) and lets the system deliver it to the service. */
    private void deliver(String action, int style, String[]... extras) {
        OverlayService.startServiceExt(app, action, style, extras);
        deliverStarted();
    }

    private void deliverStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // The intent must name OverlayService, not just carry the action.
        assertEquals(OverlayService.class.getName(), intent.getComponent().getClassName());
        // Started services are only recorded by the test framework, so each one is run here with a
        // new start id.
        controller.withIntent(intent).startCommand(0, startId++);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> List<T> windows(Class<T> type) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<T> out = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            // An exact class match, not instanceof: subclasses are not counted, so FrameLayout
            // finds only the plain notch view. View.class matches every window.
            if (type == View.class || view.getClass() == type) out.add(type.cast(view));
        }
        return out;
    }
}
