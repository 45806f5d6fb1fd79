package com.ralrefen.openlauncher.startup;

import static com.ralrefen.openlauncher.LauncherTestHost.idleWithBackground;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.StatusBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.settings.AppSettings;
import stubserver.StubServer;

/** The system's time, battery, headset, signal and network broadcasts shown by the status bar, the Notification Center and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class StatusFeedsTest {
    private Application context;
    private StubServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Reset so settings and receivers from an earlier test do not leak into this one.
        LauncherTestHost.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        // Overlay drawing and phone state are granted up front, so the service's views and the
        // signal reading are not held back by permission.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the lock screen's bottom hint animates forever: frames only run as the test lets time pass
        ShadowChoreographer.setPaused(true);
        // With frames paused, each frame lasts 16 ms and runs only as the looper is idled.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the device's time zone puts the (real) clock just after midnight: 00:xx, or 12:xx on the 12 h clock
        zone = TimeZone.getDefault();
        // Worked example: 14:37 UTC gives an offset of −14 h, so local time is 00:37. "HH" shows
        // 00:37 and "hh" shows 12:37, so the two clock formats can be told apart.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(-hour * 3_600_000, "Test"));
        // Airplane mode is set off explicitly; the 12 h test turns it on later.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        server = LauncherTestHost.startServer();
    }

    @After
    public void tearDown() {
        // The default time zone is shared by the whole JVM, so it is put back after each test.
        TimeZone.setDefault(zone);
        LauncherTestHost.stopServer(server);
    }

    @Test
    public void broadcastsReachTheStatusBarTheNotificationCenterAndTheLockScreen() throws Exception {
        AppSettings.getInstance().setUse24hTimeFormat(true);
        connect(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // −50 is the Wi-Fi RSSI that the checks below expect to show as ic_signal_wifi_3.
        shadowOf(info).setRssi(-50);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // Bluetooth on shows the Bluetooth icons; GPS off hides the location icon.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StatusBar bar = startHome();
        OverlayService overlay = Robolectric.buildService(OverlayService.class,
                new Intent(context, OverlayService.class).setAction(OverlayService.ACION_DRAW_CENTER)).create().startCommand(0, 1).get();
        // Gives the service's background setup 1.5 s before the first broadcast.
        idleWithBackground(1500);
        // Screen off brings up the lock screen, whose header and status bar are checked below.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        eventually(() -> assertEquals(View.VISIBLE, overlay.lockScreen.getVisibility()));

        context.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_CHARGING));
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // These LTE values are expected to show as ic_signal_cellular_3.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(CellSignalStrengthLteBuilder.newBuilder().setRssi(-60).setRsrp(-90).setRsrq(-10).setRssnr(100).build())).build());
        // Read before the broadcast, so the shown minute is either this one or the next.
        long tick = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

        eventually(() -> {
            assertTime(tick, "HH:mm", text(bar, R.id.view_status_bar_tvTime));
            assertEquals("ic_signal_wifi_3", icon(bar, R.id.view_status_bar_ivWifi));
            assertEquals("ic_signal_cellular_3", icon(bar, R.id.view_status_bar_ivSignal));
            assertEquals("ic_battery_15_charging_48dp", icon(bar, R.id.view_status_bar_ivBattery));
            assertEquals(View.VISIBLE, bar.findViewById(R.id.view_status_bar_ivHeadphone).getVisibility());
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivLocation).getVisibility());
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivAirPlane).getVisibility());

            // The date text uses the default locale, as the header does.
            String date = new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date(tick));
            for (View center : new View[]{overlay.notificationCenter, overlay.lockScreen}) {
                assertTime(tick, "HH:mm", text(center, R.id.notification_header_tvTime));
                assertEquals(date, text(center, R.id.notification_header_tvDate));
            }
            View nc = overlay.notificationCenter;
            assertEquals("ic_signal_wifi_3", icon(nc, R.id.view_notification_center_status_bar_ivWifi));
            assertEquals("ic_signal_cellular_3", icon(nc, R.id.view_notification_center_status_bar_ivSignal));
            assertEquals("ic_battery_15_charging_48dp", icon(nc, R.id.view_notification_center_status_bar_ivBattery));
            assertEquals(View.VISIBLE, nc.findViewById(R.id.view_notification_center_status_bar_ivBluetooth).getVisibility());
            View lock = overlay.lockScreen;
            assertEquals("ic_signal_wifi_3", icon(lock, R.id.view_lock_screen_status_bar_ivWifi));
            assertEquals("ic_signal_cellular_3", icon(lock, R.id.view_lock_screen_status_bar_ivSignal));
            assertEquals("ic_battery_15_charging_48dp", icon(lock, R.id.view_lock_screen_status_bar_ivBattery));
            assertEquals(View.VISIBLE, lock.findViewById(R.id.view_lock_screen_status_bar_ivBluetooth).getVisibility());
        });
    }

    // rule: the 24 h preference off gives the 12 h clock; on mobile data its generation shows; airplane mode hides the signal bars
    @Test
    public void twelveHourClockMobileGenerationAndAirplaneMode() throws Exception {
        AppSettings.getInstance().setUse24hTimeFormat(false);
        connect(ConnectivityManager.TYPE_MOBILE);
        // NR is expected to read "5G" in the mobile-data label.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        StatusBar bar = startHome();

        long tick = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        eventually(() -> {
            assertTime(tick, "hh:mm", text(bar, R.id.view_status_bar_tvTime));
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivWifi).getVisibility());
            assertEquals(View.VISIBLE, bar.findViewById(R.id.view_status_bar_tvMobileData).getVisibility());
            assertEquals("5G", text(bar, R.id.view_status_bar_tvMobileData));
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivAirPlane).getVisibility());
            assertEquals(View.VISIBLE, bar.findViewById(R.id.view_status_bar_ivSignal).getVisibility());
        });

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The setting change alone sends no broadcast here, so a tick makes the bar refresh and
        // read airplane mode.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        eventually(() -> {
            assertEquals(View.VISIBLE, bar.findViewById(R.id.view_status_bar_ivAirPlane).getVisibility());
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivSignal).getVisibility());
        });
    }

    // rule: a full battery shows as charging, a discharging one in power saving its own icon; an unplugged headset hides its icon
    @Test
    public void fullBatteryShowsChargingPowerSaveItsIconAndUnpluggedHeadsetHides() throws Exception {
        StatusBar bar = startHome();
        // A full battery is expected to use the charging icon at 100.
        context.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        eventually(() -> {
            assertEquals("ic_battery_100_charging_48dp", icon(bar, R.id.view_status_bar_ivBattery));
            assertEquals(View.VISIBLE, bar.findViewById(R.id.view_status_bar_ivHeadphone).getVisibility());
        });

        // Power saving is set before the battery broadcast, so the bar reads it together with the
        // level.
        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        context.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        eventually(() -> {
            assertEquals("ic_battery_power_save_15_48dp", icon(bar, R.id.view_status_bar_ivBattery));
            assertEquals(View.GONE, bar.findViewById(R.id.view_status_bar_ivHeadphone).getVisibility());
        });
    }

    // ---- host side

    private StatusBar startHome() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Gives Home's background work 1 s before the status bar is used.
        idleWithBackground(1000);
        return home.getStatusBar();
    }

    private static Intent battery(int level, int status) {
        // The scale is 100, so the level reads directly as a percent.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** This network connected (Wi-Fi or mobile), the other one not. */
    private void connect(int type) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Both types are set every time, so the previous call's connection does not remain.
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = t == type;
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    t, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The clock's text at the tick (or the minute after, if one began meanwhile). */
    private static void assertTime(long tick, String pattern, String shown) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        String next = format.format(new Date(tick + 60_000));
        // Accepts the next minute if one began meanwhile. For example, a tick at 00:59:59.9 may
        // show 01:00.
        assertEquals(shown.equals(next) ? next : format.format(new Date(tick)), shown);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable an icon shows, by resource name, without its light/dark suffix. */
    private String icon(View root, int id) {
        int res = shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
        // Strips _white or _black, so one name holds for both light and dark icons.
        return context.getResources().getResourceEntryName(res).replaceAll("_(white|black)$", "");
    }

    /** Checks once the receiver's background thread has posted its result (up to 5 s). */
    private static void eventually(Runnable check) throws InterruptedException {
        // Each round is 100 ms of sleep plus 100 ms of looper time; 51 rounds give about 5 s
        // before the last failure is rethrown.
        for (int i = 0; ; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                check.run();
                return;
            } catch (AssertionError | RuntimeException e) {
                if (i == 50) throw e;
            }
        }
    }
}
