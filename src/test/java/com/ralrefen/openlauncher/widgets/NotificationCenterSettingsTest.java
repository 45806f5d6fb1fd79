package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsNotificationCenter;
import com.ralrefen.openlauncher.service.OverlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterSettingsTest {

    @Before
    public void freshSingletons() throws Exception {
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void switchesAreStoredAndTheOverlayIsRedrawn() {
        // Lets OverlayService draw the notification center.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.rlNotificationCenter));
        SettingsNotificationCenter settings = Robolectric.buildActivity(SettingsNotificationCenter.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // the hub's own request to the overlay service (it clears the overlays on resume) is not the one looked at here
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;

        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_nc_swPermissionRequest));
        assertFalse(AppSettings.getInstance().isNotificationShowPermissionRequest());
        // The first start command, with startId 1; the second one uses 2.
        ServiceController<OverlayService> overlay = Robolectric.buildService(OverlayService.class, nextStartedService()).create().startCommand(0, 1);
        // Runs main-looper tasks posted up to 2 s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(overlay.get().notificationCenter);
        overlay.get().notificationCenter.setExpanded(true);
        assertEquals(View.GONE, overlay.get().notificationCenter.findViewById(R.id.view_notification_permission).getVisibility());

        LauncherTestHost.tap(settings.findViewById(R.id.activity_settings_nc_swEnable));
        assertFalse(AppSettings.getInstance().isEnableNotificationCenter());
        // The same service instance gets the new request; with the center disabled it must drop
        // the view.
        overlay.withIntent(nextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(overlay.get().notificationCenter);
    }

    private static Intent nextStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The constant's name is spelled ACION in OverlayService.
        assertEquals(OverlayService.ACION_DRAW_CENTER, intent.getAction());
        return intent;
    }
}
