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
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsAppLock;
import com.ralrefen.openlauncher.activity.settings.SettingsAppLockPass;
import com.ralrefen.openlauncher.activity.settings.SettingsHelpDisableLS;
import com.ralrefen.openlauncher.activity.settings.SettingsLockScreen;
import com.ralrefen.openlauncher.activity.settings.SettingsPINActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsPatternActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.LockScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.Supplier;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.ItemManager;
import app.settings.LauncherUtils;

/** The overlay lock screen, its passcode set in settings, the system-lock help, and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private static final int[] KEYS = {R.id.ll0, R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8, R.id.ll9};
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Singletons are reset so settings written by one test cannot leak into the next.
        LauncherTestHost.resetSingletons();
        // Overlay permission is needed for the service to add the lock screen window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void screenOffLocksAndOnlyTheSetPinUnlocks() throws Exception {
        usePin("1234");
        LockScreen lockScreen = screenOff();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The lock screen is shown as a view added to the window manager, not as an activity.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(lockScreen));
        assertEquals(View.VISIBLE, lockScreen.getVisibility());

        // a notification posted while locked is listed on it
        Notification n = new Notification.Builder(context, "default").setSmallIcon(R.mipmap.ic_app_launcher)
                .setContentTitle("Ann").setContentText("Lunch at noon?").build();
        Robolectric.buildService(NotificationServiceCustom.class).create().get().onNotificationPosted(
                new StatusBarNotification("com.example.mail", "com.example.mail", 7, null, 10001, 0, n, UserHandle.CURRENT, null, System.currentTimeMillis()));
        idle(100);
        layout(lockScreen);
        // The listed labels are the failure message, so a miss shows what was on screen.
        assertTrue(LauncherTestHost.labels(lockScreen).toString(), LauncherTestHost.labels(lockScreen).contains("Ann"));

        swipeUp(lockScreen);
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.view_lock_screen_code_keyboard).getVisibility());
        // This is the right length with two digits swapped, so the keyboard judges a complete
        // entry and rejects it.
        typePin(lockScreen, "1243");
        assertEquals(context.getString(R.string.security_pin_confirm_try_again), text(lockScreen, R.id.view_keyboard_pin_tvMsg));
        assertEquals(View.VISIBLE, lockScreen.getVisibility());
        typePin(lockScreen, "1234");
        assertEquals(View.GONE, lockScreen.getVisibility());
    }

    @Test
    public void patternStyleUnlocksOnlyWithThePattern() throws Exception {
        // A pattern is stored as the digits of its dot indices in order, so "0125" is dots 0, 1,
        // 2, 5, the same form the pattern settings test stores.
        AppSettings.getInstance().setContentPasscode("0125");
        AppSettings.getInstance().setLockScreenSecurityStyle(1);
        AppSettings.getInstance().setLockScreenSecurityEnable(true);
        LockScreen lockScreen = screenOff();
        swipeUp(lockScreen);
        layout(lockScreen);
        PatternLockView pattern = lockScreen.findViewById(R.id.view_lock_screen_code_patternLockView);
        assertEquals(View.GONE, lockScreen.findViewById(R.id.view_lock_screen_code_keyboard).getVisibility());

        // This shares the first three dots with the stored pattern and differs only in the last,
        // so only a full match opens the lock.
        drawPattern(pattern, 0, 1, 2, 4);
        assertEquals(context.getString(R.string.security_pattern_try_again), text(lockScreen, R.id.view_lock_screen_code_tvMsg));
        assertEquals(View.VISIBLE, lockScreen.getVisibility());
        drawPattern(pattern, 0, 1, 2, 5);
        assertEquals(View.GONE, lockScreen.getVisibility());
    }

    @Test
    public void enrolledFingerprintUnlocksAndAnUnknownFingerSaysSo() throws Exception {
        usePin("1234");
        shadowOf(context).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        LockScreen lockScreen = screenOff();
        swipeUp(lockScreen);

        fingerprints.authenticationFails();
        assertEquals(context.getString(R.string.security_finger_failed), text(lockScreen, R.id.view_lock_screen_code_tvMsg));
        assertEquals(View.VISIBLE, lockScreen.getVisibility());
        fingerprints.authenticationSucceeds();
        // The success callback's effect is posted, so the looper must run before the screen is
        // gone.
        idle(50);
        assertEquals(View.GONE, lockScreen.getVisibility());
    }

    @Test
    public void phoneCallHidesTheLockScreenAndIdleBringsItBack() throws Exception {
        usePin("1234");
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Home registers the launcher's call listener when it starts
        com.ralrefen.openlauncher.Application.getInstance().registerPhoneStateListener();
        LockScreen lockScreen = screenOff();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle(50);
        assertEquals(View.GONE, lockScreen.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle(50);
        assertEquals(View.VISIBLE, lockScreen.getVisibility());
    }

    @Test
    public void pinEnteredTwiceInSettingsUnlocksTheLockScreen() throws Exception {
        SettingsLockScreen settings = Robolectric.buildActivity(SettingsLockScreen.class).setup().get();
        clickText(settings.findViewById(android.R.id.content), settings.getString(R.string.security_pin_type));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsPINActivity.class.getName(), next.getComponent().getClassName());

        SettingsPINActivity pinScreen = Robolectric.buildActivity(SettingsPINActivity.class, next).setup().get();
        typePin(pinScreen, "246810");
        assertEquals(pinScreen.getString(R.string.security_pin_confirm), text(pinScreen, R.id.view_keyboard_pin_tvMsg));
        typePin(pinScreen, "246810");
        LauncherTestHost.tap(pinScreen.findViewById(R.id.activity_settings_pin_btDone));
        assertTrue(pinScreen.isFinishing());

        LockScreen lockScreen = screenOff();
        swipeUp(lockScreen);
        typePin(lockScreen, "246810");
        assertEquals(View.GONE, lockScreen.getVisibility());
    }

    @Test
    public void pinOfTheChosenLengthMustBeEnteredTheSameTwice() {
        SettingsPINActivity pinScreen = Robolectric.buildActivity(SettingsPINActivity.class, new Intent().putExtra("categoryId", 0)).setup().get();
        // six digits by default: four are not a PIN yet
        typePin(pinScreen, "1234");
        assertEquals("", text(pinScreen, R.id.view_keyboard_pin_tvMsg));

        // After this tap a four-digit PIN is taken, as the stored flag asserted at the end shows.
        LauncherTestHost.tap(pinScreen.findViewById(R.id.activity_settings_pin_tvChange));
        typePin(pinScreen, "1234");
        assertEquals(pinScreen.getString(R.string.security_pin_confirm), text(pinScreen, R.id.view_keyboard_pin_tvMsg));
        typePin(pinScreen, "4321");
        assertEquals(pinScreen.getString(R.string.security_pin_confirm_try_again), text(pinScreen, R.id.view_keyboard_pin_tvMsg));
        assertFalse(pinScreen.findViewById(R.id.activity_settings_pin_btDone).isEnabled());

        typePin(pinScreen, "1234");
        LauncherTestHost.tap(pinScreen.findViewById(R.id.activity_settings_pin_btDone));
        assertEquals("1234", AppSettings.getInstance().getContentPasscode());
        assertTrue(AppSettings.getInstance().isLcPin4Digit());
        assertEquals(0, AppSettings.getInstance().getLockScreenSecurityStyle());
    }

    @Test
    public void patternDrawnTwiceIsStoredAsTheLockScreenPattern() {
        SettingsPatternActivity patternScreen = Robolectric.buildActivity(SettingsPatternActivity.class, new Intent().putExtra("categoryId", 0)).setup().get();
        PatternLockView pattern = patternScreen.findViewById(R.id.activity_settings_pattern_patternLockView);
        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 0, 1, 2, 5);
        LauncherTestHost.tap(patternScreen.findViewById(R.id.activity_settings_pattern_btDone));

        assertEquals("0125", AppSettings.getInstance().getContentPasscode());
        assertEquals(1, AppSettings.getInstance().getLockScreenSecurityStyle());
        assertTrue(AppSettings.getInstance().isLockScreenSecurityEnable());
        assertTrue(patternScreen.isFinishing());
    }

    @Test
    public void patternOfOneDotOrDrawnDifferentlyIsRefused() {
        SettingsPatternActivity patternScreen = Robolectric.buildActivity(SettingsPatternActivity.class, new Intent().putExtra("categoryId", 0)).setup().get();
        PatternLockView pattern = patternScreen.findViewById(R.id.activity_settings_pattern_patternLockView);
        // A one-dot pattern is refused. The next stroke is taken as the first entry, which is why
        // "confirm" is shown after it.
        drawPattern(pattern, 4);
        drawPattern(pattern, 0, 1, 2, 5);
        assertEquals(patternScreen.getString(R.string.security_pattern_confirm), text(patternScreen, R.id.activity_settings_pattern_tvMsg));
        drawPattern(pattern, 0, 3, 6, 7);
        assertEquals(patternScreen.getString(R.string.security_pattern_try_again), text(patternScreen, R.id.activity_settings_pattern_tvMsg));
        assertFalse(patternScreen.findViewById(R.id.activity_settings_pattern_btDone).isEnabled());
        // A mismatched confirmation leaves the stored passcode untouched.
        assertEquals("", AppSettings.getInstance().getContentPasscode());
    }

    @Test
    public void helpScreenOpensTheSystemNewPasswordScreen() {
        // SCREEN_OFF found the system keyguard locked: turning the launcher's lock screen on offers the help
        AppSettings.getInstance().setLsSystem(true);
        // The lock screen starts off, so the click below turns it on and triggers the help.
        AppSettings.getInstance().setLockScreenEnable(false);
        SettingsLockScreen settings = Robolectric.buildActivity(SettingsLockScreen.class).setup().get();
        clickText(settings.findViewById(android.R.id.content), "Lock screen");
        assertTrue(AppSettings.getInstance().isLockScreenEnable());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsHelpDisableLS.class.getName(), next.getComponent().getClassName());

        SettingsHelpDisableLS help = Robolectric.buildActivity(SettingsHelpDisableLS.class, next).setup().get();
        LauncherTestHost.tap(help.findViewById(R.id.activity_settings_help_disable_tvGo));
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(help).getNextStartedActivity().getAction());
    }

    @Test
    public void appChosenInSettingsOpensOnlyAfterTheAppLockPin() throws Exception {
        ComponentName chat = LauncherTestHost.installApp(context, "com.example.chat", "Chat");
        ComponentName notes = LauncherTestHost.installApp(context, "com.example.notes", "Notes");
        // Home loads the app list when it starts
        AppManager.getInstance(context).reloadApps();
        // The supplier returns null rather than false until both apps are listed, because waitFor
        // stops at the first non-null value and a false would end the wait at once.
        waitFor(() -> AppManager.getInstance(context).getAllApps().size() >= 2 ? true : null);

        SettingsAppLock settings = Robolectric.buildActivity(SettingsAppLock.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.activity_settings_app_lock_rcView);
        // The rows are bound asynchronously, and rowLabelled returns null until "Notes" is on
        // screen.
        LauncherTestHost.tap(waitFor(() -> rowLabelled(rows, "Notes")));
        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_app_lock_tvLock));
        // The lock setup starts its next screen from background work, so it has to be waited for.
        Intent passSetup = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        assertTrue(ItemManager.getInstance().isAppLocked(notes.getPackageName(), notes.getClassName()));
        assertFalse(ItemManager.getInstance().isAppLocked(chat.getPackageName(), chat.getClassName()));
        assertEquals(SettingsAppLockPass.class.getName(), passSetup.getComponent().getClassName());

        SettingsAppLockPass pass = Robolectric.buildActivity(SettingsAppLockPass.class, passSetup).setup().get();
        typePin(pass, "135790");
        typePin(pass, "135790");
        LauncherTestHost.tap(pass.findViewById(R.id.activity_settings_app_lock_pass_btDone));
        assertEquals("135790", AppSettings.getInstance().getPassAppLock());
        assertEquals(0, AppSettings.getInstance().getStyleAppLock());

        // an app left unlocked starts straight away
        LauncherUtils.startApp(context, app(chat));
        assertEquals(chat, waitFor(() -> shadowOf(context).getNextStartedActivity()).getComponent());
        LauncherUtils.startApp(context, app(notes));
        Intent gateIntent = waitFor(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(AppLockPassActivity.class.getName(), gateIntent.getComponent().getClassName());
        AppLockPassActivity gate = Robolectric.buildActivity(AppLockPassActivity.class, gateIntent).setup().get();
        typePin(gate, "135791");
        // A wrong PIN launches nothing.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(gate.getString(R.string.security_pin_confirm_try_again), text(gate, R.id.view_keyboard_pin_tvMsg));
        typePin(gate, "135790");
        assertEquals(notes, shadowOf(gate).getNextStartedActivity().getComponent());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void patternStyleAppLockOpensOnlyWithThePattern() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        AppSettings.getInstance().setPassAppLock("3456");
        AppSettings.getInstance().setStyleAppLock(1);
        Intent gateIntent = new Intent(context, AppLockPassActivity.class)
                .putExtra("packageName", notes.getPackageName()).putExtra("className", notes.getClassName());
        AppLockPassActivity gate = Robolectric.buildActivity(AppLockPassActivity.class, gateIntent).setup().get();
        PatternLockView pattern = gate.findViewById(R.id.activity_settings_pattern_patternLockView);
        // The pattern style hides the PIN keyboard.
        assertEquals(View.GONE, gate.findViewById(R.id.activity_settings_pin_keyboard).getVisibility());

        // This differs from the stored "3456" only in the last dot.
        drawPattern(pattern, 3, 4, 5, 8);
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(gate.getString(R.string.security_pattern_try_again), text(gate, R.id.activity_settings_pattern_tvMsg));
        drawPattern(pattern, 3, 4, 5, 6);
        assertEquals(notes, shadowOf(gate).getNextStartedActivity().getComponent());
    }

    private void usePin(String pin) {
        AppSettings.getInstance().setContentPasscode(pin);
        // The length decides the digit mode: "1234" sets four-digit, "246810" does not.
        AppSettings.getInstance().setLcPin4Digit(pin.length() == 4);
        AppSettings.getInstance().setLockScreenSecurityStyle(0);
        AppSettings.getInstance().setLockScreenSecurityEnable(true);
    }

    // the screen goes off with the overlay service running (the lock screen is on by default)
    private LockScreen screenOff() throws InterruptedException {
        // the lock screen's bottom hint restarts its animation forever: from here frames only run when the test lets time pass
        ShadowChoreographer.setPaused(true);
        // With frames every 16 ms, idle(50) runs about three of them.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock screen is created off the main thread after the broadcast. The sleep gives that
        // work real time and idle() runs what it posts back. The loop gives up after 500 rounds of
        // 10 ms, about 5 s, and the assertion below reports the failure.
        for (int i = 0; i < 500 && service.lockScreen == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This lets the new lock screen's first posted work and frames run before it is used.
        idle(50);
        assertNotNull("SCREEN_OFF added no lock screen", service.lockScreen);
        return service.lockScreen;
    }

    // the window's next layout pass (the paused choreographer leaves the overlay window's relayout undone)
    private static void layout(View root) {
        // This re-measures at the size the view already has. It relies on an earlier layout having
        // given the view its size, since with a width of 0 it lays out to nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    // a finger drawn up from the bottom edge ("swipe up to open"), through the lock screen's window
    private static void swipeUp(View lockScreen) {
        layout(lockScreen);
        // The finger starts 20 px above the bottom edge, mid-width.
        float x = lockScreen.getWidth() / 2f, y = lockScreen.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        lockScreen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only DOWN and UP are sent, so the lock screen sees a finger that moved 450 px up in 100
        // ms with no moves between.
        lockScreen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 450, 0));
        idle(50);
    }

    private static void typePin(Activity activity, String pin) {
        typePin(activity.getWindow().getDecorView(), pin);
    }

    private static void typePin(View root, String pin) {
        layout(root.getRootView());
        // A digit's value is its index into KEYS, so '7' - '0' = 7 taps R.id.ll7. Any character
        // other than 0 to 9 falls outside the array and throws.
        for (char c : pin.toCharArray()) LauncherTestHost.tap(root.findViewById(KEYS[c - '0']));
        // the keyboard hands the PIN over 240 ms after the last digit
        idle(300);
    }

    // a finger drawn through the dots (row * 3 + column) of the 3x3 grid
    private static void drawPattern(PatternLockView view, int... dots) {
        float cellW = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellH = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Each dot is hit at the centre of its cell. With 300 x 300 px and no padding, cellW =
            // cellH = 100, so dot 5 (row 1, column 2) is touched at x = 250, y = 150.
            float x = view.getPaddingLeft() + (dots[i] % 3) * cellW + cellW / 2;
            float y = view.getPaddingTop() + (dots[i] / 3) * cellH + cellH / 2;
            // Only the first dot gets ACTION_DOWN and the rest are ACTION_MOVE 50 ms apart, so all
            // the dots form one stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP comes 50 ms after the last dot. For four dots the moves are at t+0 to t+150 and
        // the UP at t+200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length * 50, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(50);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickText(View root, String text) {
        // Every matching TextView is clicked, buttons included, not just the first. contentEquals
        // compares the label even when the text is styled.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private App app(ComponentName component) {
        for (App app : AppManager.getInstance(context).getAllApps()) {
            // Apps are matched by package only, so for a package with several entries the first
            // listed is used.
            if (app.getPackageName().equals(component.getPackageName())) return app;
        }
        throw new AssertionError("not listed: " + component);
    }

    private static View rowLabelled(RecyclerView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(R.id.activity_settings_hide_app_select_item_tvLabel);
            // This is a prefix match, and the first attached child wins. Only rows that have been
            // laid out count as children, so a row scrolled off screen is not found.
            if (tv != null && tv.getText().toString().startsWith(label)) return rows.getChildAt(i);
        }
        return null;
    }

    private static void idle(long millis) {
        // This advances the looper's clock by the given time and runs every task and frame that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // background work (app list, lock states, launches) posting back to the main looper
    private static <T> T waitFor(Supplier<T> result) throws InterruptedException {
        // This polls for up to 300 rounds of 10 ms, about 3 s. The one last call after the loop
        // turns a timeout into a failed assertion with a message instead of a null result.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) return value;
            Thread.sleep(10);
        }
        T value = result.get();
        assertNotNull("nothing came back from the background work", value);
        return value;
    }
}
