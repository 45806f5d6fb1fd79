package com.ralrefen.openlauncher.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.settings.SettingsHomeBar;
import com.ralrefen.openlauncher.activity.settings.SettingsHomeBarSelectTime;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.HomeBarNew;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import app.settings.AppSettings;

/** The X-Home bar: swipes per style, the auto-hide timeout, and asking for the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class HomeBarTest {

    private Application app;
    private ServiceController<OverlayService> controller;
    private ServiceController<AccessibilityServiceExt> accessibility;
    /**
     * Every start command gets a new id.
     */
    private int startId = 1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LauncherTestHost.resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
        // Without this, the first draw would use the 6 s first-show time instead of the chosen
        // timeout.
        AppSettings.getInstance().setFirstShowHomeBar(false);
        // The service is created only. Each test delivers its own start commands.
        controller = Robolectric.buildService(OverlayService.class, new Intent(app, OverlayService.class)).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The accessibility service exists only in tests that connect it.
        if (accessibility != null) accessibility.destroy();
    }

    @Test
    public void swipesGoHomeBackOrRecentsAndTheBarHidesAfterItsTimeout() throws Exception {
        ShadowAccessibilityService globalActions = connectAccessibility();
        SettingsHomeBarSelectTime select = Robolectric.buildActivity(SettingsHomeBarSelectTime.class).setup().get();
        LauncherTestHost.tap(select.findViewById(R.id.select_time_10s));
        // The picker closes on a choice, so the timeout is stored before the bar is drawn.
        assertTrue(select.isFinishing());

        HomeBarNew bar = drawHomeBar();
        View all = bar.findViewById(R.id.view_home_bar_all);
        assertEquals(1f, all.getAlpha(), 0f);
        // The bar is already 800 ms old after drawHomeBar. The check sits 100 ms before the 10 s
        // choice and 100 ms after it.
        idle(9900);
        assertEquals(1f, all.getAlpha(), 0f);
        idle(200);
        assertEquals(0f, all.getAlpha(), 0f);

        swipeUp(bar.findViewById(R.id.view_home_bar_rl0));
        swipeUp(bar.findViewById(R.id.view_home_bar_rl2));
        // The list follows swipe order. In the default style, the left part gives recents and the
        // right part gives back.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_BACK),
                globalActions.getGlobalActionsPerformed());
        swipeUp(bar.findViewById(R.id.view_home_bar_rl1));
        LauncherTestHost.settle();
        // The middle part sends this package's home activity, not a global action.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
    }

    @Test
    public void styleOneSwapsBackAndRecentsAndStyleTwoIsOnePill() throws Exception {
        ShadowAccessibilityService globalActions = connectAccessibility();
        SettingsHomeBar settings = Robolectric.buildActivity(SettingsHomeBar.class).setup().get();

        LauncherTestHost.tap(settings.findViewById(R.id.rlStyle1));
        assertEquals(1, AppSettings.getInstance().getStyleHomeBar());
        HomeBarNew bar = drawHomeBar();
        swipeUp(bar.findViewById(R.id.view_home_bar_rl0));
        swipeUp(bar.findViewById(R.id.view_home_bar_rl2));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS),
                globalActions.getGlobalActionsPerformed());

        LauncherTestHost.tap(settings.findViewById(R.id.rlStyle2));
        assertEquals(2, AppSettings.getInstance().getStyleHomeBar());
        // Redrawn after the style change. drawHomeBar fails if the old bar is still there.
        bar = drawHomeBar();
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.view_home_bar_rl0_ivContent).getVisibility());
        swipeUp(bar.findViewById(R.id.view_home_bar_rl0));
        swipeUp(bar.findViewById(R.id.view_home_bar_rl2));
        // Style 2 side swipes add nothing, so the count stays at the two actions from style 1.
        assertEquals(2, globalActions.getGlobalActionsPerformed().size());
        swipeUp(bar.findViewById(R.id.view_home_bar_rl1));
        LauncherTestHost.settle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void zeroSecondsNeverAndFirstShowFollowTheirTimes() {
        // 0 s: hidden at once, also when the launcher goes to the background
        View all = drawHomeBar().findViewById(R.id.view_home_bar_all);
        assertEquals(0f, all.getAlpha(), 0f);
        // onStop stands in for the launcher going to the background.
        controller.get().onStop();
        assertEquals(0f, all.getAlpha(), 0f);

        // never: shown when the launcher goes to the background and kept; hidden again on the home screen
        AppSettings.getInstance().setHomeBarTimeShow(4);
        controller.get().onStop();
        idle(16000);
        assertEquals(1f, all.getAlpha(), 0f);
        controller.get().onResume();
        assertEquals(0f, all.getAlpha(), 0f);

        // the very first time the service draws the bar it shows it for 6 s
        AppSettings.getInstance().setFirstShowHomeBar(true);
        controller.withIntent(new Intent(app, OverlayService.class)).startCommand(0, startId++);
        idle(800);
        // The command drew a new bar, so it is looked up again on the service.
        all = controller.get().homeBar.findViewById(R.id.view_home_bar_all);
        assertEquals(1f, all.getAlpha(), 0f);
        // 800 + 6100 = 6900 ms, past the 6 s first show.
        idle(6100);
        assertEquals(0f, all.getAlpha(), 0f);
        assertFalse(AppSettings.getInstance().isFirstShowHomeBar());
    }

    @Test
    public void withoutTheAccessibilityServiceASideSwipeAsksForIt() {
        HomeBarNew bar = drawHomeBar();
        // Clears earlier starts so that the next started service is the one the swipe asked for.
        shadowOf(app).clearStartedServices();

        swipeUp(bar.findViewById(R.id.view_home_bar_rl0));
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.ACION_DRAW_DIALOG, request.getAction());
        // Style 3 is the home bar's accessibility request dialog.
        assertEquals(3, request.getIntExtra("style", 0));
        assertEquals(app.getString(R.string.request_accessibility_xhome), request.getStringExtra("msg"));
        // Without the accessibility service, a side swipe only asks for it and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // "Hide after 5 seconds": the bar shows for five seconds
    @Test
    public void fiveSecondsHidesTheBarAfterFiveSeconds() {
        LauncherTestHost.tap(Robolectric.buildActivity(SettingsHomeBarSelectTime.class).setup().get().findViewById(R.id.select_time_5s));
        View all = drawHomeBar().findViewById(R.id.view_home_bar_all);
        // 800 + 4700 ms after the command the bar is still shown. At 800 + 5100 ms it is hidden.
        idle(4700);
        assertEquals(1f, all.getAlpha(), 0f);
        idle(400);
        assertEquals(0f, all.getAlpha(), 0f);
    }

    /** Redraws the home bar the way its settings do (ACTION_DRAW_HOME_BAR) and returns the bar once it is added. */
    private HomeBarNew drawHomeBar() {
        OverlayService.startServiceExt(app, OverlayService.ACION_DRAW_HOME_BAR);
        // The test framework only records started services, so the queued intent is delivered to
        // the service by hand.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, startId++);
        idle(800);
        HomeBarNew bar = null;
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof HomeBarNew) {
                // Two bars mean a redraw added a bar without removing the old one.
                assertNull("one home bar at a time", bar);
                bar = (HomeBarNew) view;
            }
        }
        return bar;
    }

    private ShadowAccessibilityService connectAccessibility() {
        accessibility = Robolectric.buildService(AccessibilityServiceExt.class).create();
        // what the system does once the user has enabled the service
        ReflectionHelpers.callInstanceMethod(accessibility.get(), "onServiceConnected");
        // The shadow records each performGlobalAction call in order.
        return Shadow.extract(accessibility.get());
    }

    /** A finger put on the middle of a part of the bar and drawn up, through the bar's window as a touch arrives. */
    private static void swipeUp(View part) {
        assertTrue(part + " is not shown", part.isShown());
        assertTrue(part + " has no size", part.getWidth() > 0 && part.getHeight() > 0);
        int[] at = new int[2];
        part.getLocationInWindow(at);
        // Window coordinates are used because the events are sent through the root view of the
        // part's window. The point is the centre of the part.
        float x = at[0] + part.getWidth() / 2f, y = at[1] + part.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Each step is an action and a y offset from the centre; negative means up. From a centre
        // at y = 1900, the finger goes to 1870, then 1700, and lifts at 1700.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -30}, {MotionEvent.ACTION_MOVE, -200},
                {MotionEvent.ACTION_UP, -200}}) {
            // Every event uses the same down and event time, so the whole swipe takes no time.
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], x, y + step[1], 0);
            // The events go in at the root, as a real touch does, so the bar's own routing picks
            // which part gets them.
            part.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives 400 ms for whatever the swipe posts, such as a global action or a started
        // activity.
        idle(400);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
