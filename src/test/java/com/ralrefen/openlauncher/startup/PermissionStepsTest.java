package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.start.PermissionActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionStepsTest {
    /**
     * The runtime set asked for by the first step. Granting all four is what ends that step.
     */
    private static final String[] RUNTIME = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void reset() throws Exception {
        // The cached settings are dropped, so values set by one test do not reach the next.
        AppSettings.instance = null;
        // allGranted is static and outlives any activity, so it is set back to true before each
        // test.
        Field f = PermissionActivity.class.getDeclaredField("allGranted");
        f.setAccessible(true);
        f.setBoolean(null, true);
        // Overlay drawing starts denied. Tests that need it grant it themselves.
        ShadowSettings.setCanDrawOverlays(false);
    }

    // runtime permissions asked first; once granted the overlay step (not skippable) follows
    @Test
    public void runtimeStepThenOverlayStep() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        // Idles 3 s so delayed posts run before checking which step shows.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llRuntime).getVisibility());
        LauncherTestHost.tap(a.findViewById(R.id.activity_permission_tvOk));
        // 1251 is the request code passed with the runtime request. It must match the code the
        // activity uses.
        assertEquals(1251, shadowOf(a).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(RUNTIME);
        // The grant is noticed on resume, as after returning from the system dialog.
        c.pause().resume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.permision_activity_draw_title), title(a));
        // INVISIBLE, not GONE: the overlay step shows no skip, but the button keeps its space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.activity_permission_tvSkip).getVisibility());
    }

    // overlay granted (watched with AppOps) re-enters; notification step can be skipped; granting it (500 ms poll)
    // re-enters, and the first run goes on to the style pick; skipping with a theme pack set goes Home
    @Test
    public void overlayThenNotificationAccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RUNTIME);
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        LauncherTestHost.tap(a.findViewById(R.id.activity_permission_tvOk));
        // Both are set. canDrawOverlays answers direct checks, and the AppOps mode change is what
        // the watcher reacts to by restarting the activity.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(PermissionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        c.pause().resume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.permision_activity_notification_title), title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_permission_tvSkip).getVisibility());
        LauncherTestHost.tap(a.findViewById(R.id.activity_permission_tvOk));
        // One second after OK nothing has started, because re-entry waits for the listener to be
        // enabled.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The Secure setting holds the listener as a flattened "package/class" component name.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/app.settings.NotificationListener");
        // 500 ms is one poll period, enough for the poll to see the new listener.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), again.getComponent().getClassName());

        // The re-entry intent starts a fresh activity. With everything granted on the first run,
        // it finishes and goes on to SelectThemeActivity.
        PermissionActivity b = Robolectric.buildActivity(PermissionActivity.class, again).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(b.isFinishing());
        assertEquals(SelectThemeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // With an icon pack set, skipping goes to Home and not to the style pick.
        AppSettings.getInstance().setIconPack("com.example.pack");
        LauncherTestHost.tap(a.findViewById(R.id.activity_permission_tvSkip));
        assertTrue(a.isFinishing());
        assertTrue(nextStarted(a).hasCategory(Intent.CATEGORY_HOME));
    }

    // with everything granted the entry goes straight on
    @Test
    public void allGrantedGoesStraightOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RUNTIME);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/app.settings.NotificationListener");
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Finishes during setup itself, with no step shown.
        assertTrue(a.isFinishing());
        Intent next = nextStarted(a);
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        // The HOME intent is limited to this package, so no other launcher can answer it.
        assertEquals(app.getPackageName(), next.getPackage());
    }

    // Home is started from a background thread (LauncherUtils.goHome)
    private static Intent nextStarted(PermissionActivity a) throws InterruptedException {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Polls up to 40 × 50 ms = 2 s for the background thread's start.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    private static String title(PermissionActivity a) {
        return ((android.widget.TextView) a.findViewById(R.id.activity_permission_tvTitle)).getText().toString();
    }
}
