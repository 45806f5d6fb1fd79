package com.ralrefen.openlauncher.centers;

import static com.ralrefen.openlauncher.LauncherTestHost.idleWithBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Process;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsControlCenter;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CircleIndicatorLayout;
import com.ralrefen.openlauncher.widget.ControlCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.db.LauncherDbHelper;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.TorchController;

/**
 * Control Center: opened by a swipe on the overlay service's top strip, its tiles and toggles acting on the
 * shadowed device, and its settings screen choosing and ordering the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    private Context context;
    /**
     * Set by openControlCenter. reopen and swipeDownTopEdge need it, so they work only after
     * openControlCenter.
     */
    private OverlayService service;

    @After
    public void stopMediaTimer() {
        // myService is static and set only where a test built the service. Its timer is stopped
        // before the next setUp clears the field.
        if (NotificationServiceCustom.myService != null) NotificationServiceCustom.myService.stopTimer();
    }

    @Before
    public void setUp() throws Exception {
        // First, so this test's Application doesn't meet an earlier test's singletons.
        LauncherTestHost.resetSingletons();
        // TorchController's static state isn't in the singleton list. Without this, a torch left
        // on by the flash test changes the next test's first tile.
        ReflectionHelpers.setStaticField(TorchController.class, "cameraManager", null);
        ReflectionHelpers.setStaticField(TorchController.class, "torchOn", false);
        context = RuntimeEnvironment.getApplication();
        // Grants drawing over other apps, which the overlay service's windows need.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void swipeOnRightOfTopEdgeOpensTheDatabaseTilesAndATapCloses() throws Exception {
        ControlCenter cc = openControlCenter(drawCenter());

        assertEquals(View.VISIBLE, cc.getVisibility());
        assertEquals(1f, cc.getAlpha(), 0.01f);
        // The database's default twelve, in order. Each name is a control_center_ic_ drawable with
        // the prefix removed.
        assertEquals(Arrays.asList("flash_off", "location_on", "brighness_auto_on", "camera", "alarm", "calendar", "battery",
                "recorder", "contact", "phone_call", "calculator", "light"), tiles(cc));

        // Down, move and up all at one point: a tap, away from any tile.
        drag(cc, 400, 400); // a tap
        // 1.5 s lets the close run to its end.
        idleWithBackground(1500);
        assertEquals(View.GONE, cc.getVisibility());
    }

    @Test
    public void connectivityTogglesSwitchWifiAndBluetoothAndOpenAirplaneAndMobilePanels() throws Exception {
        // A handler must exist for the started settings intent to resolve.
        installHandler("com.android.settings", filter(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        // Switching Bluetooth needs BLUETOOTH_CONNECT on newer SDKs.
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        WifiManager wifi = context.getSystemService(WifiManager.class);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Compared with the starting state, so the test holds whatever the shadows start with.
        boolean wifiWas = wifi.isWifiEnabled();
        boolean bluetoothWas = bluetooth.isEnabled();
        ControlCenter cc = openControlCenter(drawCenter());

        tap(cc.findViewById(R.id.ivWifi));
        tap(cc.findViewById(R.id.ivBlueTooth));
        idleWithBackground(500);
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        assertEquals(!bluetoothWas, bluetooth.isEnabled());

        tap(cc.findViewById(R.id.ivAirplane));
        // The airplane tile only opens settings; the test checks the intent.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
        // Starting an activity closed the Control Center, so it is opened again.
        reopen();
        tap(cc.findViewById(R.id.ivMobileData));
        // Mobile data opens the internet connectivity panel.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextActivity().getAction());
    }

    @Test
    public void flashTileTurnsTheTorchOnAndOff() throws Exception {
        CameraManager cameras = context.getSystemService(CameraManager.class);
        // Camera "0" gives the torch a device to switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ControlCenter cc = openControlCenter(drawCenter());

        tap(slot(cc, 0));
        idleWithBackground(500);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("flash_on", tiles(cc).get(0));

        tap(slot(cc, 0));
        idleWithBackground(500);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("flash_off", tiles(cc).get(0));
    }

    @Test
    public void brightnessAutoBrightnessAndRotationWriteSystemSettingsOnceAllowed() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // Known starting values: manual brightness, rotation off, brightness 10.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 10);
        // Write-settings not granted.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        ControlCenter cc = openControlCenter(drawCenter());

        // without the permission the overlay service is asked to show the write-settings request, nothing is written
        tap(cc.findViewById(R.id.ccRotation));
        // ACION_DRAW_DIALOG asks the service to show the request; the rotation setting stays 0.
        assertEquals(OverlayService.ACION_DRAW_DIALOG, shadowOf((Application) context).getNextStartedService().getAction());
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        reopen();
        tap(cc.findViewById(R.id.ccRotation));
        // Slot 2 holds auto brightness in the default order.
        tap(slot(cc, 2));
        View slider = cc.findViewById(R.id.themeBgBrightness);
        // From the bottom pixel to a quarter of the height is three quarters of the travel: 0.75 ×
        // 255 ≈ 191, checked within 3.
        drag(slider, slider.getHeight() - 1, slider.getHeight() / 4f);
        idleWithBackground(300);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(191, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS), 3);
        // Once allowed, nothing asks the service for the permission dialog again.
        assertNull(shadowOf((Application) context).getNextStartedService());
    }

    @Test
    public void volumeSliderSetsTheRingVolumeAndTheMuteTileSilencesOnceAllowed() throws Exception {
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Ring volume 0 and normal mode, so both changes are visible.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ControlCenter cc = openControlCenter(drawCenter());

        View slider = cc.findViewById(R.id.themeBgVolume);
        // Bottom to top is the full travel, giving the maximum ring volume.
        drag(slider, slider.getHeight() - 1, 0);
        idleWithBackground(300);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));

        // silent mode needs notification-policy access first
        tap(cc.findViewById(R.id.ccMute));
        // Unchanged while notification-policy access is denied.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        reopen();
        tap(cc.findViewById(R.id.ccMute));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(cc.findViewById(R.id.ccMute));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void mediaCardShowsTheSessionAndItsButtonsReachTheMediaController() throws Exception {
        List<String> calls = new ArrayList<>();
        MediaController controller = recordingController(calls);
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(controller);
        // Connected before the Control Center opens, so its media card finds the session.
        Robolectric.buildService(NotificationServiceCustom.class).create().get().onListenerConnected();
        ControlCenter cc = openControlCenter(drawCenter());
        assertEquals("Song", ((TextView) cc.findViewById(R.id.view_cc_mp_tvTitle)).getText().toString());

        tap(cc.findViewById(R.id.view_cc_mp_ivPlayPause));
        idleWithBackground(500);
        tap(cc.findViewById(R.id.view_cc_mp_ivNext));
        idleWithBackground(500);
        tap(cc.findViewById(R.id.view_cc_mp_ivPrev));
        idleWithBackground(500);
        // Paused now, so the next play/pause tap plays.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        tap(cc.findViewById(R.id.view_cc_mp_ivPlayPause));
        idleWithBackground(500);

        // Each button calls the transport control, then sends the matching media key, in that
        // order.
        assertEquals(Arrays.asList("pause", "key " + KeyEvent.KEYCODE_MEDIA_PAUSE, "next", "key " + KeyEvent.KEYCODE_MEDIA_NEXT,
                "previous", "key " + KeyEvent.KEYCODE_MEDIA_PREVIOUS, "play", "key " + KeyEvent.KEYCODE_MEDIA_PLAY), calls);
    }

    @Test
    public void castShowsItsHelpUntilDismissedForGoodThenOpensCastSettings() throws Exception {
        // Home runs first, as on a device, before the cast tile is tried.
        Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        idleWithBackground(1000);
        ControlCenter cc = openControlCenter(drawCenter());
        while (nextActivity() != null) ;
        // The activities started so far were drained just above, so nextActivity sees only the
        // cast tile's. Both cast actions start, in no fixed order, hence a set.
        HashSet<String> castSettings = new HashSet<>(Arrays.asList("android.settings.WIFI_DISPLAY_SETTINGS", "android.settings.CAST_SETTINGS"));

        tap(cc.findViewById(R.id.llScreenMirroring));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // While the help shows, nothing is started.
        assertNull(nextActivity());
        tap(help.findViewById(R.id.tvShow));
        assertFalse(help.isShowing());
        assertEquals(castSettings, new HashSet<>(Arrays.asList(nextActivity().getAction(), nextActivity().getAction())));

        reopen();
        tap(cc.findViewById(R.id.llScreenMirroring));
        // The same dialog is still the latest, so the second tap showed no new help.
        assertEquals(help, ShadowDialog.getLatestDialog());
        assertEquals(castSettings, new HashSet<>(Arrays.asList(nextActivity().getAction(), nextActivity().getAction())));
    }

    @Test
    public void eachShortcutTileStartsItsIntent() throws Exception {
        IntentFilter dial = filter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        IntentFilter mail = filter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        IntentFilter contacts = filter(Intent.ACTION_VIEW);
        contacts.addDataScheme("content");
        installHandler("com.example.system", filter(Settings.ACTION_LOCATION_SOURCE_SETTINGS), filter(AlarmClock.ACTION_SHOW_ALARMS),
                filter(Intent.ACTION_POWER_USAGE_SUMMARY), contacts, dial, filter(Intent.ACTION_WEB_SEARCH), mail,
                filter(Settings.ACTION_DATE_SETTINGS), filter(Settings.ACTION_LOCALE_SETTINGS), filter(Settings.ACTION_SECURITY_SETTINGS),
                filter(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        IntentFilter event = filter(Intent.ACTION_EDIT);
        event.addDataType("vnd.android.cursor.item/event");
        installHandler("com.example.calendar", event);
        IntentFilter calculator = new IntentFilter(Intent.ACTION_MAIN);
        calculator.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        installHandler("com.example.calculator", calculator);
        // The camera feature and permission let the camera tile start STILL_IMAGE_CAMERA.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // Refreshed after the installs, so the default-app lookups see the new handlers.
        DefaultAppList.refreshDefaultApps(context);

        // fourteen shortcut tiles, twelve slots: two rounds
        activateTiles(2, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15);
        ControlCenter cc = openControlCenter(drawCenter());
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            if (i > 0) reopen(); // each tile closes the Control Center on its way
            tap(slot(cc, i));
            started.add(nextActivity().getAction());
        }
        // The two remaining tiles take slots 0 and 1 after a fresh draw.
        activateTiles(16, 17);
        // A second start command (startId 2) redraws the centre with the new tiles.
        service.onStartCommand(drawCenter(), 0, 2);
        idleWithBackground(1500);
        swipeDownTopEdge(0.8f);
        idleWithBackground(1000);
        tap(slot(service.controlCenter, 0));
        started.add(nextActivity().getAction());
        reopen();
        tap(slot(service.controlCenter, 1));
        // The calculator starts by component, not by action, so it is checked here rather than in
        // the list. That list holds the twelve of the first round plus slot 0 of the second.
        assertEquals("com.example.calculator", nextActivity().getComponent().getPackageName());

        assertEquals(Arrays.asList(Settings.ACTION_LOCATION_SOURCE_SETTINGS, "android.media.action.STILL_IMAGE_CAMERA",
                AlarmClock.ACTION_SHOW_ALARMS, Intent.ACTION_EDIT, Intent.ACTION_POWER_USAGE_SUMMARY, Intent.ACTION_VIEW,
                Intent.ACTION_DIAL, Intent.ACTION_WEB_SEARCH, Intent.ACTION_SENDTO, Settings.ACTION_DATE_SETTINGS,
                Settings.ACTION_LOCALE_SETTINGS, Settings.ACTION_SECURITY_SETTINGS, Settings.ACTION_INTERNAL_STORAGE_SETTINGS), started);
    }

    @Test
    public void darkModeTileStoresTheModeAndRedraws() throws Exception {
        ControlCenter cc = openControlCenter(drawCenter());
        View notificationCenter = service.notificationCenter;

        // Slot 11 is the dark mode tile ("light") in the default order.
        tap(slot(cc, 11));
        idleWithBackground(500);

        assertTrue(AppSettings.getInstance().isDarkMode());
        assertEquals("dark", tiles(cc).get(11));
        // A new notification center view shows the redraw rebuilt the windows.
        assertNotSame(notificationCenter, service.notificationCenter);
    }

    @Test
    public void settingsReorderAndMoveTilesAtMostTwelveActiveAndTheControlCenterShowsTheSavedOrder() throws Exception {
        SettingsControlCenter settings = Robolectric.buildActivity(SettingsControlCenter.class).setup().get();
        idleWithBackground(500);
        RecyclerView active = settings.findViewById(R.id.activity_settings_cc_rcView);
        RecyclerView more = settings.findViewById(R.id.activity_settings_cc_rcMore);

        // Flashlight is dragged onto Location; the two swap.
        dragRow(active, 0, 1);
        tapAction(active, "Calendar");
        // Search fills the twelfth place. Email is then refused with the limit toast and stays in
        // "more".
        tapAction(more, "Search");
        tapAction(more, "Email");
        assertEquals(context.getString(R.string.control_center_settings_max_8), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Location", "Flashlight", "Auto Brightness", "Camera", "Alarm", "Battery", "Screen Recording",
                "Contacts", "Phone", "Calculator", "Dark Mode", "Search"), rowNames(active));
        assertEquals(Arrays.asList("Calendar", "Email", "Date & Time", "Language", "Security", "Storage", "Screen Mirroring"),
                rowNames(more));

        Intent redraw = saveOnBack(settings);
        // Saving asks the overlay service to redraw the centre.
        assertEquals(OverlayService.ACION_DRAW_CENTER, redraw.getAction());
        // Starting with that intent shows the saved order.
        ControlCenter cc = openControlCenter(redraw);
        assertEquals(Arrays.asList("location_on", "flash_off", "brighness_auto_on", "camera", "alarm", "battery", "recorder",
                "contact", "phone_call", "calculator", "light", "search"), tiles(cc));
    }

    // rules: a reorder on its own is a change to save; a quick drag over two tiles is saved in the order shown
    @Test
    public void settingsSaveAReorderAloneInTheOrderShown() throws Exception {
        SettingsControlCenter settings = Robolectric.buildActivity(SettingsControlCenter.class).setup().get();
        idleWithBackground(500);
        RecyclerView active = settings.findViewById(R.id.activity_settings_cc_rcView);

        // A single step: Flashlight jumps over two rows in one move.
        dragRow(active, 0, 2, 1);
        assertEquals(Arrays.asList("Location", "Auto Brightness", "Flashlight"), rowNames(active).subList(0, 3));
        saveOnBack(settings);

        List<String> saved = new ArrayList<>();
        for (ControlCenterItem item : com.ralrefen.openlauncher.Application.getInstance().database.getEnabledControlCenterItems()) {
            saved.add(item.getName());
        }
        // The database order matches the order shown.
        assertEquals(rowNames(active), saved);
    }

    // ---- host side

    private Intent drawCenter() {
        return new Intent(context, OverlayService.class).setAction(OverlayService.ACION_DRAW_CENTER);
    }

    /** Starts the overlay service with the intent, and swipes down on the right of the top edge. */
    private ControlCenter openControlCenter(Intent start) throws InterruptedException {
        // startId 1; exceptions from onCreate or onStartCommand surface here.
        service = Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1).get();
        idleWithBackground(1500);
        // 0.8 of the width is the right side of the strip, where a swipe down opens the Control
        // Center.
        swipeDownTopEdge(0.8f);
        idleWithBackground(1000);
        return service.controlCenter;
    }

    /** Opens the Control Center again the way a user does, by a swipe down on the right of the top edge. */
    private void reopen() throws InterruptedException {
        swipeDownTopEdge(0.8f);
        idleWithBackground(1000);
    }

    private static void tap(View view) {
        LauncherTestHost.tap(view);
    }

    /** A finger drawn down from the 12 dp strip the overlay service lays over the top of the screen. */
    private void swipeDownTopEdge(float xFraction) {
        // A private field of the service, read by name.
        View strip = ReflectionHelpers.getField(service, "centerExt");
        float x = strip.getWidth() * xFraction;
        long t = SystemClock.uptimeMillis();
        // Down at y 4 falls inside the strip. Two moves go to 150 and 400, and up comes at the
        // time of the last move.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 4, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 150, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x, 400, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 400, 0));
    }

    /** What the twelve tile slots show: the icon's drawable name, or "recorder" for the screen-recording tile. */
    private List<String> tiles(ControlCenter cc) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ViewGroup slot = (ViewGroup) slot(cc, i);
            String shown = "";
            for (int c = 0; c < slot.getChildCount(); c++) {
                View child = slot.getChildAt(c);
                // The recording tile shows a CircleIndicatorLayout. An ImageView with a drawable
                // later in the slot overrides it.
                if (child instanceof CircleIndicatorLayout) shown = "recorder";
                if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                    // The resource id the drawable was created from, given by the shadow.
                    int res = shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
                    shown = context.getResources().getResourceEntryName(res).replace("control_center_ic_", "");
                }
            }
            // A hidden slot reads "-".
            out.add(slot.getVisibility() == View.VISIBLE ? shown : "-");
        }
        return out;
    }

    private View slot(ControlCenter cc, int index) {
        // Slot ids view_cc_iv0 to view_cc_iv11, looked up by name.
        return cc.findViewById(context.getResources().getIdentifier("view_cc_iv" + index, "id", context.getPackageName()));
    }

    /** A media session's controller whose calls into the session (transport controls, media keys) are written to calls. */
    private MediaController recordingController(List<String> calls) {
        Binder binder = new Binder();
        ISessionController session = (ISessionController) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            // The same binder every time, so the token stays stable.
                            return binder;
                        case "getPackageName":
                            return "com.example.music";
                        case "sendMediaButton":
                            // The KeyEvent is the second argument of sendMediaButton.
                            calls.add("key " + ((KeyEvent) args[1]).getKeyCode());
                            return true;
                        case "play": case "pause": case "next": case "previous":
                            calls.add(method.getName());
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            // A proxy may not return null for a primitive return type (that throws
                            // NullPointerException), so other calls get false, 0 or 0L.
                            return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? (Object) 0L : null;
                    }
                });
        return new MediaController(context, new MediaSession.Token(Process.myUid(), session));
    }

    /** Makes the given tiles (ids of the control_center table) the active ones, in this order; all others go to "more". */
    private static void activateTiles(int... ids) {
        LauncherDbHelper database = com.ralrefen.openlauncher.Application.getInstance().database;
        ContentValues values = new ContentValues();
        values.put("status", 0);
        // The where clause "1" matches every row, so every tile starts inactive.
        database.updateData("control_center", values, "1");
        for (int i = 0; i < ids.length; i++) {
            values.put("status", 1);
            // The same values are reused: each id gets status 1 and its index in ids as position.
            values.put("position", i);
            database.updateData("control_center", values, "id=" + ids[i]);
        }
    }

    /** Drags a row of the settings list by its handle onto another row, slowly or (in one step) quickly. */
    private static void dragRow(RecyclerView list, int from, int to) throws InterruptedException {
        dragRow(list, from, to, 10);
    }

    private static void dragRow(RecyclerView list, int from, int to, int steps) throws InterruptedException {
        // getChildAt counts only laid-out rows, so from and to assume the list is at its top with
        // those rows on screen.
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.activity_settings_cc_item_icMove);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The handle's coordinates are taken within the row, so the handle must sit directly in
        // the row.
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Ends on the middle of the target row: with 100 px rows, 0 to 1 moves 100 + 50 = 150 px.
        float dy = list.getChildAt(to).getTop() - row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 2 px move first, so the drag has begun before the steps.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 2, 0));
        idleWithBackground(50);
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
            idleWithBackground(50);
        }
        // Up at the final point, then time for the drop animation.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        idleWithBackground(1000);
    }

    /** The names the settings rows show, without the word of each row's add/remove button. */
    private List<String> rowNames(RecyclerView list) {
        // The button word repeats in every row and is removed.
        return LauncherTestHost.labels(list, context.getString(R.string.activity_settings_cc_item_ivAction));
    }

    /** Taps the add/remove button of the settings row with this name. */
    private static void tapAction(RecyclerView list, String name) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Taps every laid-out row whose labels contain the name.
            if (LauncherTestHost.labels(row).contains(name)) tap(row.findViewById(R.id.activity_settings_cc_item_ivAction));
        }
        idleWithBackground(300);
    }

    /** Goes back from the settings and answers "yes" to saving; returns the service intent the save started. */
    private Intent saveOnBack(SettingsControlCenter settings) throws InterruptedException {
        while (shadowOf((Application) context).getNextStartedService() != null) ;
        // Started services were drained just before, so the one returned below is the save's.
        tap(settings.findViewById(R.id.llBack));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is the "yes" to saving.
        idleWithBackground(300);
        // Saving finishes the settings screen.
        assertTrue(settings.isFinishing());
        return shadowOf((Application) context).getNextStartedService();
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents resolve only to filters with the DEFAULT category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private void installHandler(String packageName, IntentFilter... filters) {
        // The label is the package name.
        LauncherTestHost.installApp(context, packageName, packageName, filters);
    }

    private Intent nextActivity() {
        return shadowOf((Application) context).getNextStartedActivity();
    }

    private void setWriteSettings(int mode) {
        // Settings.System.canWrite reads this op for the app's uid and package.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // x is fixed at 5. A single move goes to toY, then up at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, toY, 0));
    }
}
