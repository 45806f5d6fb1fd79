package com.ralrefen.openlauncher.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsTouch;
import com.ralrefen.openlauncher.activity.settings.SettingsTouchSelectAction;
import com.ralrefen.openlauncher.activity.settings.TouchChooseAppActivity;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.FloatingTouchButton;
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
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import app.settings.AppManager;
import app.settings.AppSettings;

/** The assistive-touch button, its panel, its settings, and the action codes they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchTest {

    private Application app;
    private ServiceController<OverlayService> controller;
    private ServiceController<AccessibilityServiceExt> accessibility;
    /**
     * Each startCommand gets a fresh start id, so a service started twice in one test sees
     * distinct ids.
     */
    private int startId = 1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LauncherTestHost.resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
        // Most tests need the button drawn. The settings test turns this off again to switch it on
        // from the screen.
        AppSettings.getInstance().setTouchEnable(true);
    }

    @After
    public void tearDown() {
        // Destroying the services runs their teardown even after a failed assertion, so no overlay
        // carries into the next test.
        if (controller != null) controller.destroy();
        if (accessibility != null) accessibility.destroy();
    }

    @Test
    public void buttonTapDoubleTapAndLongPressRunTheirActions() throws InterruptedException {
        // Slot 0 is the single tap, 1 the double tap and 2 the long press. Codes 4, 3 and 7 give
        // recents, back and the power dialog, as the final assertion shows.
        AppSettings.getInstance().setTouchCustomAction(0, 4);
        AppSettings.getInstance().setTouchCustomAction(1, 3);
        AppSettings.getInstance().setTouchCustomAction(2, 7);
        ShadowAccessibilityService globalActions = connectAccessibility();
        FloatingTouchButton button = startOverlay();

        tap(button);
        // A single tap waits both on the looper and on the wall clock, so it is not joined to the
        // next tap as a double tap.
        idle(250);
        Thread.sleep(250); // the button times a double tap by the wall clock
        // Two taps with no wait between them count as a double tap.
        tap(button);
        tap(button);
        idle(250);
        touch(button, MotionEvent.ACTION_DOWN);
        // Holding for 1100 ms of looper time makes a long press.
        idle(1100);
        touch(button, MotionEvent.ACTION_UP);
        idle(250);

        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), globalActions.getGlobalActionsPerformed());
    }

    @Test
    public void panelButtonsAndFavouriteAppsWork() throws Exception {
        ComponentName mail = LauncherTestHost.installApp(app, "com.example.mail", "Mail");
        // The app list is reloaded so the newly installed app can be chosen as a favourite.
        AppManager.getInstance(app).reloadApps();
        ShadowAccessibilityService globalActions = connectAccessibility();
        FloatingTouchButton button = startOverlay();
        TouchPanel panel = window(TouchPanel.class);

        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_recent));
        // A panel action must hide the panel after it runs.
        assertEquals(View.GONE, panel.getVisibility());
        LauncherTestHost.tap(openDevices(button).findViewById(R.id.touch_panel_devices_lock));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                globalActions.getGlobalActionsPerformed());

        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_home));
        idle(400);
        LauncherTestHost.settle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Home is reached through an intent bound to the launcher's own package, not through the
        // system chooser.
        assertEquals(app.getPackageName(), home.getPackage());

        // an empty favourite slot opens the app chooser; the chosen app is stored and then started from the slot
        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_favorite));
        idle(500);
        // iv2 is favourite slot 2, which the stored name below confirms.
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_apps_iv2));
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(TouchChooseAppActivity.class.getName(), choose.getComponent().getClassName());
        TouchChooseAppActivity chooser = Robolectric.buildActivity(TouchChooseAppActivity.class, choose).setup().get();
        clickRowWithLabel(chooser.findViewById(R.id.touch_choose_app_rcView), "Mail");
        // A favourite is stored as the package name and the activity class name joined by a dash.
        assertEquals("com.example.mail-com.example.mail.MainActivity", AppSettings.getInstance().getTouchPackageName(2));
        // After the chooser, the panel comes back on its own, showing the apps page.
        idle(1400);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.themeBgApps).getVisibility());

        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_apps_iv2));
        LauncherTestHost.settle();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void panelCentreAndDeviceButtonsReachTheirTargetsAndThePanelHidesItself() {
        ShadowAccessibilityService globalActions = connectAccessibility();
        FloatingTouchButton button = startOverlay();
        TouchPanel panel = window(TouchPanel.class);
        OverlayService service = controller.get();

        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_notification));
        assertEquals(View.VISIBLE, service.notificationCenter.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_control_center));
        assertEquals(View.VISIBLE, service.controlCenter.getVisibility());

        LauncherTestHost.tap(openDevices(button).findViewById(R.id.touch_panel_devices_power));
        LauncherTestHost.tap(openDevices(button).findViewById(R.id.touch_panel_devices_quick_settings));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS),
                globalActions.getGlobalActionsPerformed());
        // no screen-capture consent yet: the screenshot asks for it
        LauncherTestHost.tap(openDevices(button).findViewById(R.id.touch_panel_devices_screen_shot));
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), capture.getComponent().getClassName());
        // Type 0 asks ScreenRecorderActivity for a screenshot, not a recording.
        assertEquals(0, capture.getIntExtra("type", -1));

        openPanel(button);
        // An idle open panel stays up for at least 29 s and is hidden by 30.5 s.
        idle(29000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        idle(1500);
        assertEquals(View.GONE, panel.getVisibility());
    }

    private TouchPanel openPanel(FloatingTouchButton button) {
        // With no custom action set, a single tap opens the panel.
        tap(button);
        idle(400);
        TouchPanel panel = window(TouchPanel.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    private TouchPanel openDevices(FloatingTouchButton button) {
        TouchPanel panel = openPanel(button);
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_device));
        idle(500);
        return panel;
    }

    @Test
    public void settingsStoreTheTouchOptionsAndPremiumGatesTheGestures() {
        AppSettings.getInstance().setTouchEnable(false);
        // The service is only created here. It is started later with the intent the settings
        // switch sends, as the launcher would.
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create();
        SettingsTouch activity = Robolectric.buildActivity(SettingsTouch.class).setup().get();

        LauncherTestHost.tap(activity.findViewById(R.id.activity_settings_touch_swEnable));
        assertTrue(AppSettings.getInstance().isTouchEnable());
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, startId++);
        assertNotNull(window(FloatingTouchButton.class));
        LauncherTestHost.tap(activity.findViewById(R.id.activity_settings_touch_move_cb));
        assertFalse(AppSettings.getInstance().isTouchMoveToEdge());

        // unpaid: the gesture's action is offered only as premium
        LauncherTestHost.tap(activity.findViewById(R.id.activity_settings_touch_custom_action_double));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any premium purchase flag opens the action chooser in place of the upsell dialog.
        AppSettings.getInstance().setPurchased("subs_premium_year", true);
        LauncherTestHost.tap(activity.findViewById(R.id.activity_settings_touch_custom_action_double));
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsTouchSelectAction.class.getName(), select.getComponent().getClassName());
        SettingsTouchSelectAction selector = Robolectric.buildActivity(SettingsTouchSelectAction.class, select).setup().get();
        clickRowWithLabel(selector.findViewById(R.id.activity_settings_touch_select_action_rcView), app.getString(R.string.touch_panel_recent));
        // Picking "recent" for the double tap stores code 4 in slot 1.
        assertEquals(4, AppSettings.getInstance().getTouchCustomAction(1));
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // Robolectric does not return the chooser's result to the caller on its own, so it is
        // delivered here.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.touch_panel_recent),
                ((TextView) activity.findViewById(R.id.activity_settings_touch_custom_action_double_tv)).getText().toString());
    }

    @Test
    public void actionCodesRunTheirAction() throws Exception {
        ShadowAccessibilityService globalActions = connectAccessibility();
        FloatingTouchButton button = startOverlay();
        OverlayService service = controller.get();
        // the home bar's style only swaps the sides of the bar; the button's back and recents stay what they are
        AppSettings.getInstance().setStyleHomeBar(1);

        // 3 is back, 4 recents, 7 the power dialog and 9 the lock screen. The assertion below
        // fixes this order.
        int[] global = {3, 4, 7, 9};
        for (int code : global) {
            AppSettings.getInstance().setTouchCustomAction(0, code);
            tap(button);
        }
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                globalActions.getGlobalActionsPerformed());

        AppSettings.getInstance().setTouchCustomAction(0, 5);
        tap(button);
        assertEquals(View.VISIBLE, service.notificationCenter.getVisibility());

        AppSettings.getInstance().setTouchCustomAction(0, 6);
        tap(button);
        assertEquals(View.VISIBLE, service.controlCenter.getVisibility());

        AppSettings.getInstance().setTouchCustomAction(0, 8);
        tap(button);
        Intent screenshot = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), screenshot.getComponent().getClassName());
        assertEquals(0, screenshot.getIntExtra("type", -1));

        AppSettings.getInstance().setTouchCustomAction(0, 2);
        tap(button);
        LauncherTestHost.settle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Code 0 does nothing: no activity starts and the count of global actions stays at 4.
        AppSettings.getInstance().setTouchCustomAction(0, 0);
        tap(button);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(4, globalActions.getGlobalActionsPerformed().size());
    }

    @Test
    public void withoutTheAccessibilityServiceTheButtonAsksForIt() {
        AppSettings.getInstance().setTouchCustomAction(0, 4);
        FloatingTouchButton button = startOverlay();
        // Services started while the overlay was set up are dropped, so the next one read is the
        // accessibility request.
        shadowOf(app).clearStartedServices();

        tap(button);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.ACION_DRAW_DIALOG, request.getAction());
        // The request is drawn by the overlay service as a style 2 dialog, not as an activity.
        assertEquals(2, request.getIntExtra("style", 0));
        assertEquals(app.getString(R.string.request_accessibility_title), request.getStringExtra("title"));
    }

    @Test
    public void favouriteSlotsClearInEditModeAndForgetMissingApps() {
        LauncherTestHost.installApp(app, "com.example.mail", "Mail");
        AppManager.getInstance(app).reloadApps();
        AppSettings.getInstance().setTouchPackageName(3, "com.example.mail-com.example.mail.MainActivity");
        // This package is never installed, so slot 4 refers to a missing app.
        AppSettings.getInstance().setTouchPackageName(4, "com.example.gone-com.example.gone.MainActivity");
        FloatingTouchButton button = startOverlay();
        TouchPanel panel = window(TouchPanel.class);

        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_favorite));
        idle(500);
        // A tap on a missing app's slot clears the slot and launches nothing.
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_apps_iv4));
        assertEquals("", AppSettings.getInstance().getTouchPackageName(4));
        assertNull(shadowOf(app).getNextStartedActivity());

        LauncherTestHost.tap(openPanel(button).findViewById(R.id.touch_panel_favorite));
        idle(500);
        // A long press enters edit mode. Only slots that hold an app show their delete mark.
        panel.findViewById(R.id.touch_panel_apps_iv3).performLongClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.touch_panel_apps_delete3).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.touch_panel_apps_delete4).getVisibility());
        // In edit mode a tap clears the slot and leaves edit mode instead of launching the app.
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_apps_iv3));
        assertEquals("", AppSettings.getInstance().getTouchPackageName(3));
        assertEquals(View.GONE, panel.findViewById(R.id.touch_panel_apps_delete3).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void draggedButtonSnapsToTheNearEdgeFadesAndKeepsItsPlace() {
        FloatingTouchButton button = startOverlay();
        int startY = ((WindowManager.LayoutParams) button.getLayoutParams()).y;
        long now = SystemClock.uptimeMillis();
        // The finger moves up 100 px and right 50 px. The button follows by 100 px on y, and x
        // then snaps to the left edge at 0.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10, 200}, {MotionEvent.ACTION_MOVE, 60, 100}, {MotionEvent.ACTION_UP, 60, 100}};
        for (int[] step : drag) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], step[1], step[2], 0);
            button.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(500);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(0, params.x);
        assertEquals(startY - 100, params.y);
        assertEquals(0, AppSettings.getInstance().getTouchPositionX());
        assertEquals(startY - 100, AppSettings.getInstance().getTouchPositionY());
        // The button stays opaque right after a drag and fades to 0.3 after about 3 s more.
        assertEquals(1f, button.getAlpha(), 0.001f);
        idle(3000);
        assertEquals(0.3f, button.getAlpha(), 0.001f);

        // Redrawing the button must place it at the stored position, not the default one.
        controller.withIntent(new Intent(app, OverlayService.class).setAction(OverlayService.ACION_DRAW_TOUCH)).startCommand(0, startId++);
        button = window(FloatingTouchButton.class);
        assertEquals(startY - 100, ((WindowManager.LayoutParams) button.getLayoutParams()).y);
    }

    private ShadowAccessibilityService connectAccessibility() {
        accessibility = Robolectric.buildService(AccessibilityServiceExt.class).create();
        // what the system does once the user has enabled the service
        ReflectionHelpers.callInstanceMethod(accessibility.get(), "onServiceConnected");
        return Shadow.extract(accessibility.get());
    }

    /** Starts the overlay service as the launcher does (no action) and returns its assistive-touch button. */
    private FloatingTouchButton startOverlay() {
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create().startCommand(0, startId++);
        idle(1500);
        return window(FloatingTouchButton.class);
    }

    private static void tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // (10, 10) is local to the view, so the touch lands inside any button at least that size.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void clickRowWithLabel(RecyclerView list, String label) {
        // Rows exist only after the RecyclerView has laid out. Only attached rows are searched, so
        // one scrolled out of view is not found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (LauncherTestHost.labels(row).contains(label)) {
                LauncherTestHost.tap(row);
                return;
            }
        }
        throw new AssertionError(label + " not in " + LauncherTestHost.labels(list));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T window(Class<T> type) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            // Only an exact class match counts, and a miss returns null rather than throwing,
            // which the assertNotNull calls rely on.
            if (view.getClass() == type) return type.cast(view);
        }
        return null;
    }
}
