package com.ralrefen.openlauncher.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.service.RecorderService;
import com.ralrefen.openlauncher.widget.CCItemDb;
import com.ralrefen.openlauncher.widget.ControlCenter;
import com.ralrefen.openlauncher.widget.StatusBarRecorder;
import com.ralrefen.openlauncher.widget.TouchPanel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.home.anim.HomeState;
import app.settings.ActionEvent;
import app.settings.AppSettings;
import stubserver.StubServer;

/**
 * Screenshot and screen recording. Robolectric's virtual display keeps no surface, so no frame of
 * the screen reaches the app's ImageReader or MediaRecorder: the capture runs up to the virtual display, and the
 * image-writing step is run on a bitmap the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {
    private Application context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Singletons carry settings and managers between tests, so they are reset before anything
        // reads them.
        LauncherTestHost.resetSingletons();
        // the recorder's state lives in statics: each test starts idle and without a kept consent
        HomeState.state = HomeState.mode = HomeState.recorderState = 0;
        // A kept consent would let the tile skip ScreenRecorderActivity, which several tests
        // expect to see started.
        HomeState.projectionIntent = null;
        ReflectionHelpers.setStaticField(HomeState.class, "projection", null);
        ReflectionHelpers.setStaticField(HomeState.class, "stopReceiver", null);
        // Without this the overlay service would not be allowed to draw its windows.
        ShadowSettings.setCanDrawOverlays(true);
        // Home asks the remote config: only the local stub server answers
        server = LauncherTestHost.startServer();
    }

    @After
    public void tearDown() {
        // The server must be stopped even when a test fails.
        LauncherTestHost.stopServer(server);
    }

    @Test
    public void screenshotFromTheTouchPanelAsksForConsentThenCaptures() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSettings.getInstance().setTouchEnable(true);
        // With ACION_DRAW_TOUCH the service draws the floating button, whose panel the posted
        // event then shows.
        Robolectric.buildService(OverlayService.class, new Intent(OverlayService.ACION_DRAW_TOUCH)).create().startCommand(0, 1);
        // the floating button's panel action
        EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
        idle(500);
        TouchPanel panel = windowView(TouchPanel.class);
        // Opening the devices page first is what makes the screenshot button reachable.
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_device));
        idle(500);
        LauncherTestHost.tap(panel.findViewById(R.id.touch_panel_devices_screen_shot));

        // Other activities may have been started before this one; nextActivity skips past them.
        ScreenRecorderActivity recorder = Robolectric.buildActivity(ScreenRecorderActivity.class, nextActivity(ScreenRecorderActivity.class)).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(recorder).getNextStartedActivityForResult();
        MediaProjectionManager projections = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Only the component is compared, because the consent intent's extras are not part of the
        // contract.
        assertEquals(projections.createScreenCaptureIntent().getComponent(), consent.intent.getComponent());

        // Robolectric does not run the system's consent screen, so its OK result is handed in
        // directly.
        shadowOf(recorder).receiveResult(consent.intent, Activity.RESULT_OK, consentGiven());
        assertEquals(RecorderService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        // The virtual display appears some time after the service starts, so the looper is run on
        // before it is looked up.
        idle(1200);
        Display capture = display("Screenshot");
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The capture display must match the screen's pixel size, or the saved image would be
        // scaled.
        assertEquals(screen.widthPixels, capture.getWidth());
        assertEquals(screen.heightPixels, capture.getHeight());

        // the frame the virtual display would deliver, written by the app's own image-writing step
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // saveScreenshot is looked up by name and by the parameter types (Context, Bitmap) at run
        // time. Renaming it or changing its signature breaks this line only when the test runs.
        ReflectionHelpers.callStaticMethod(HomeState.class, "saveScreenshot",
                ClassParameter.from(Context.class, context), ClassParameter.from(Bitmap.class, frame));
        // listFiles gives null if the Screenshots folder was never made, so that case fails here
        // with a NullPointerException before the count is checked.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").listFiles();
        assertEquals(1, shots.length);
        // The file name must be "Screenshot_", eight digits, a dash, six digits and ".png".
        assertTrue(shots[0].getName(), shots[0].getName().matches("Screenshot_\\d{8}-\\d{6}\\.png"));
        // A height of 470 shows the file holds the test's bitmap at its own size.
        assertEquals(470, BitmapFactory.decodeFile(shots[0].getPath()).getHeight());
    }

    @Test
    public void refusedConsentOrStorageStopsTheCapture() {
        Intent screenshot = new Intent(context, ScreenRecorderActivity.class).putExtra("type", 0);
        ScreenRecorderActivity noStorage = Robolectric.buildActivity(ScreenRecorderActivity.class, screenshot).setup().get();
        // storage is asked for, and the capture consent is not
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(noStorage).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1234, shadowOf(noStorage).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(noStorage).getNextStartedActivityForResult());
        // -1 is PackageManager.PERMISSION_DENIED. A refusal must finish the activity and show the
        // failure toast.
        noStorage.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(noStorage.isFinishing());
        assertEquals(context.getString(R.string.screen_shot_cap_fail), ShadowToast.getTextOfLatestToast());

        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenRecorderActivity recorder = Robolectric.buildActivity(ScreenRecorderActivity.class, screenshot).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(recorder).getNextStartedActivityForResult();
        // A cancelled consent returns no data. The activity must keep nothing and stop the service
        // it started.
        shadowOf(recorder).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull(HomeState.projectionIntent);
        assertEquals(RecorderService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertTrue(recorder.isFinishing());
    }

    // recording with sound asks for storage and the microphone behind a dialog: Agree asks for both and waits for the answer
    @Test
    public void agreeingToRecordWithSoundAsksForThePermissionsThenTheConsent() {
        Intent recording = new Intent(context, ScreenRecorderActivity.class).putExtra("type", 1);
        ScreenRecorderActivity recorder = Robolectric.buildActivity(ScreenRecorderActivity.class, recording).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LauncherTestHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle(100);
        assertFalse(recorder.isFinishing());
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(recorder).getLastRequestedPermission().requestedPermissions));
        // The grant is set before the callback so that the permission state agrees with the result
        // passed in.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Robolectric never answers a permission request, so the result is delivered by hand, with
        // 0 as PERMISSION_GRANTED for both.
        recorder.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new int[]{0, 0});
        MediaProjectionManager projections = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), shadowOf(recorder).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void recordingFromTheControlCenterTileStopsFromTheNotification() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Home home = startHome();
        List<String> statusTimes = watch(home.getStatusBar().findViewById(R.id.view_status_bar_tvTime));
        CCItemDb tile = recorderTile();

        LauncherTestHost.tap(tile);
        ScreenRecorderActivity recorder = Robolectric.buildActivity(ScreenRecorderActivity.class, nextActivity(ScreenRecorderActivity.class)).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(recorder).getNextStartedActivityForResult();
        shadowOf(recorder).receiveResult(consent.intent, Activity.RESULT_OK, consentGiven());
        // Robolectric only records a started service, so it is built from that intent to inspect
        // its foreground notification.
        RecorderService service = Robolectric.buildService(RecorderService.class, shadowOf(context).getNextStartedService()).create().get();
        assertEquals(RecorderService.ID_NOTIFICATION, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(context.getString(R.string.screen_recorder_service_title),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        idle(600);
        // The countdown writes 3, 2 and 1 into the status bar clock, padded with four spaces on
        // each side. containsAll ignores their order and the clock's ordinary times.
        assertTrue(statusTimes.toString(), statusTimes.containsAll(List.of("    3    ", "    2    ", "    1    ")));
        StatusBarRecorder dot = home.getStatusBar().findViewById(R.id.view_status_bar_recorder);
        assertTrue(dot.recording);
        // The tests read recorderState as 1 while counting down, 2 while recording and 0 once
        // stopped.
        assertEquals(2, HomeState.recorderState);
        display("ScreenRecorder");

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = shadowOf(notifications).getNotification(RecorderService.ID_NOTIFICATION);
        // The notification's first action is the stop. Sending it must reset the state, stop the
        // service, drop the consent and release the display.
        ongoing.actions[0].actionIntent.send();
        idle(100);
        assertEquals(0, HomeState.recorderState);
        assertEquals(RecorderService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertNull(HomeState.projectionIntent);
        assertFalse(displayNames().contains("ScreenRecorder"));
    }

    @Test
    public void tileWithTheConsentKeptCountsDownRecordsAndStops() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // With a consent already kept, the tile goes straight to the countdown and no activity is
        // started.
        HomeState.projectionIntent = consentGiven();
        startHome();
        CCItemDb tile = recorderTile();

        // frames run only as the test lets time pass, so the tap's countdown is seen from its start
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        LauncherTestHost.tap(tile);
        // With frames paused, the tap has only begun the countdown, and no display exists yet.
        assertEquals(1, HomeState.recorderState);
        assertFalse(displayNames().contains("ScreenRecorder"));
        ShadowChoreographer.setPaused(false);
        // 1500 ms covers the whole countdown, after which the recording display exists.
        idle(1500);
        assertEquals(2, HomeState.recorderState);
        assertNotNull(tile.recorderView);
        assertTrue(displayNames().contains("ScreenRecorder"));
        assertNull(shadowOf(context).getNextStartedActivity());

        // the tile ignores a tap within 1.2 s (wall clock) of the last one
        Thread.sleep(1300);
        LauncherTestHost.tap(tile);
        assertEquals(0, HomeState.recorderState);
        assertFalse(displayNames().contains("ScreenRecorder"));
        // the consent is kept for the next recording
        assertNotNull(HomeState.projectionIntent);
        // A tile stop records no stopped service, unlike the notification's stop.
        assertNull(shadowOf(context).getNextStoppedService());
    }

    private Home startHome() {
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Home's start-up work runs on delayed posts, so the looper is run on before its started
        // service is checked.
        idle(1000);
        // Home starts the service that draws the overlays
        assertEquals(OverlayService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        return home;
    }

    // the Control Center as the overlay draws it, pulled down
    private CCItemDb recorderTile() {
        // ACION_DRAW_CENTER makes the overlay draw the Control Center, hidden until it is pulled
        // down.
        OverlayService service = Robolectric.buildService(OverlayService.class, new Intent(OverlayService.ACION_DRAW_CENTER)).create().startCommand(0, 1).get();
        idle(1500);
        ControlCenter controlCenter = service.controlCenter;
        // a finger drawn down on the right of the overlay's top strip
        View strip = ReflectionHelpers.getField(service, "centerExt");
        float x = strip.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // The swipe starts 4 px from the top and reaches 400 px in two moves 40 ms apart. The up
        // repeats the last point and time, so it adds no movement.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 4, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 150, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x, 400, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 400, 0));
        idle(1000);
        // Activities queued while the overlay was set up are dropped, so later checks see only
        // what the tile's tap starts.
        shadowOf(context).clearNextStartedActivities();
        return controlCenter.getCcRecorder();
    }

    // what the system's consent screen returns: a projection token
    private static Intent consentGiven() {
        // A new Binder is made on each call, so no two tests share a token.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
    }

    private Intent nextActivity(Class<?> activity) {
        Intent intent;
        // Each intent read here is removed from the queue, including the non-matching ones before
        // the match. Intents without a component are skipped.
        while ((intent = shadowOf(context).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    private <T extends View> T windowView(Class<T> type) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // isInstance also matches subclasses. The first such view in the window manager's order is
        // returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the overlay window");
    }

    private List<String> displayNames() {
        List<String> names = new ArrayList<>();
        for (Display display : ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
            names.add(display.getName());
        }
        return names;
    }

    private Display display(String name) {
        for (Display display : ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
            if (name.equals(display.getName())) return display;
        }
        // The failure lists every display name, so a renamed display shows up in the message.
        throw new AssertionError("no virtual display " + name + " in " + displayNames());
    }

    private static List<String> watch(TextView view) {
        List<String> texts = new ArrayList<>();
        // Every change is recorded, including ordinary clock updates, so callers test for
        // inclusion and not equality.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    private static void idle(long millis) {
        // This advances only the main looper's virtual clock. Code timed by the wall clock needs
        // Thread.sleep as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
