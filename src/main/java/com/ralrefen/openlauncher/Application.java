/*
 * Keeps shared device state for a home-screen launcher and pushes it to the desktop, the overlay
 * surfaces and the home-screen widgets. onCreate sets the static instance, installs the event bus,
 * opens the database, picks a default row count and registers a broadcast receiver. That receiver
 * fills batteryLevel, headsetState and the clock and network status, then forwards them to Home's
 * status bar and to the lock screen, notification center and control center held by
 * OverlayService. A phone-state listener does the same for signalLevel and hides or restores the
 * lock screen around calls. The battery, photo and weather methods build RemoteViews for each
 * widget id and, when asked, remove and re-add the matching widget views inside the launcher two
 * seconds later.
 */
package com.ralrefen.openlauncher;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

import app.core.AppContext;
import app.db.LauncherDbHelper;
import app.home.anim.DesktopTransition;
import app.home.anim.WeatherService;
import app.settings.ActionEvent;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.AppUpdateReceiver;
import app.settings.DefaultAppList;
import app.settings.DeviceUtils;
import app.settings.LockScreenHelper;
import app.settings.RateDialog;
import app.settings.SubscriberIndex;
import app.prefs.SettingsBase;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

/**
 * The single running instance is reachable through getInstance. The layout fields below are public
 * and are never assigned in this class, but updatePhotoWidgets reads them through getInstance to
 * size images.
 */
public class Application extends AppContext {
    /**
     * Assigned in onCreate. Until then getInstance returns null, including during
     * attachBaseContext, which runs before onCreate.
     */
    private static Application instance;
    /**
     * Width of one grid cell. updatePhotoWidgets multiplies it by a widget's spanX and subtracts
     * marginLeft and marginRight to get the image width. It stays 0 until other code sets it.
     */
    public int cellWidth;

    /**
     * Height of one grid cell. updatePhotoWidgets multiplies it by spanY; for widgets in the slide
     * menu it first shrinks each cell by a quarter of the top and bottom margins.
     */
    public int cellHeight;
    /**
     * The four margins are subtracted from the photo widget sizes. The same fields also shrink the
     * size used when the provider's minWidth and minHeight serve as a fallback.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public Bitmap wallpaperBitmap;
    public Bitmap dockBitmap;
    public Bitmap shadowBitmap;
    public Bitmap iconBitmap;
    /**
     * Last EXTRA_LEVEL value from ACTION_BATTERY_CHANGED, or -1 when the broadcast lacks that
     * extra. It starts at 0. That broadcast is sticky, so registering the receiver in onCreate
     * delivers the current level almost at once.
     */
    public int batteryLevel;
    /**
     * True for BATTERY_STATUS_CHARGING and also for BATTERY_STATUS_FULL, so a full battery still
     * on the charger keeps the thunder icon on the battery widgets.
     */
    public boolean batteryCharging;
    public boolean initialized = false;
    public LauncherDbHelper database;
    private long startTime = 0;
    /**
     * Cellular bars from 0 to 4, written by the phone-state listener. After each write the
     * listener asks the status bar and the overlay surfaces to refresh their signal display.
     */
    public int signalLevel = 0;
    /**
     * Raw "state" extra of the last ACTION_HEADSET_PLUG broadcast, or -1 until the first one
     * arrives or when the extra is missing.
     */
    public int headsetState = -1;
    /**
     * Receives the screen, battery, headset and time-tick broadcasts registered in onCreate.
     * Package broadcasts are registered on a separate AppUpdateReceiver instead.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Dispatches on the action and sends the new state out to Home and to the OverlayService
        // surfaces. It checks most of them for null first, since any of them may not exist yet.
        private void handleIntent(Intent intent, Context context) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // The system sends this once a minute, so this branch also serves as the regular
                // refresh of the clock, the date and the network status on every surface.
                case Intent.ACTION_TIME_TICK:
                    try {
                        // Uses the 24-hour or the 12-hour pattern, following the user setting. The
                        // same string feeds the status bar, the lock screen and the notification
                        // center.
                        String now = StringUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
                        String netType = "";
                        boolean isMobile;
                        boolean isWifi;
                        int level = 0;
                        // Wi-Fi is checked first. With both Wi-Fi and mobile data up, the status
                        // shows Wi-Fi and netType stays empty.
                        if (isWifiConnected()) {
                            isWifi = true;
                            isMobile = false;
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // calculateSignalLevel with 4 levels maps the RSSI into 0..3. The
                            // level stays 0 for mobile and for no connection, so only Wi-Fi passes
                            // a strength this way.
                            level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
                        } else if (isMobileNetworkConnected()) {
                            isMobile = true;
                            isWifi = false;
                            // Network generation label for the mobile indicator. It is only set on
                            // this branch; in every other case it stays "".
                            netType = DeviceUtils.getNetworkGeneration(getApplicationContext());
                        } else {
                            isMobile = false;
                            isWifi = false;
                        }
                        // 0 = wifi, 1 = mobile, -1 = no connection
                        int networkType = isWifi ? 0 : (isMobile ? 1 : -1);
                        // Read fresh on each tick from the global setting. Only a stored value of
                        // exactly 1 counts as airplane mode on.
                        boolean airModeOn = Settings.Global.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1;
                        boolean blueOn = false;
                        // On a device with no Bluetooth adapter, blueOn stays false.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter != null) {
                            blueOn = mBluetoothAdapter.isEnabled();
                        }
                        // GPS state is only looked up when a status bar exists to show it. The
                        // overlay surfaces are never given the GPS flag.
                        if (Home.instance != null && Home.instance.getStatusBar() != null) {
                            LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                            boolean gpsOn = false;
                            try {
                                // Any exception from the provider query leaves gpsOn false instead
                                // of aborting the tick.
                                gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ignored) {
                            }
                            Home.instance.getStatusBar().postUpdateStatus(now, networkType, netType, level, gpsOn, blueOn, airModeOn);
                        }
                        // Built as weekday name, a comma, the day of the month, then the month
                        // name. Only the lock screen and the notification center receive it; the
                        // status bar gets the time alone.
                        String nowDate = DeviceUtils.getWeekdayName() + ", " + DeviceUtils.getDayOfMonth() + " " + DeviceUtils.getMonthName();
                        if (OverlayService.overlayService != null) {
                            if (OverlayService.overlayService.lockScreen != null) {
                                // A visible lock screen gets the new status directly. A lock
                                // screen that exists but is hidden gets LockScreenHelper.onTick
                                // instead.
                                if (OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                                    OverlayService.overlayService.lockScreen.updateStatus(now, nowDate, networkType, level, netType, blueOn, airModeOn);
                                } else {
                                    LockScreenHelper.onTick(Application.this);
                                }
                            }
                            // While the screen is off, the notification center and the control
                            // center are not refreshed. The control center also needs to be
                            // visible, and it receives only the network part.
                            if (OverlayService.isScreenOn(getApplicationContext())) {
                                if (OverlayService.overlayService.notificationCenter != null) {
                                    OverlayService.overlayService.notificationCenter.updateStatus(now, nowDate, networkType, level, netType, blueOn, airModeOn);
                                }
                                if (OverlayService.overlayService.controlCenter != null && OverlayService.overlayService.controlCenter.getVisibility() == View.VISIBLE) {
                                    OverlayService.overlayService.controlCenter.postNetworkUpdate(networkType, netType, level, airModeOn);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("tik tak overlay service", e);
                    }
                    break;
                // Stores the raw plug state, then asks the status bar to redraw its headphone
                // indicator, which reads headsetState.
                case Intent.ACTION_HEADSET_PLUG:
                    try {
                        headsetState = intent.getIntExtra("state", -1);
                        if (Home.instance != null) {
                            Home.instance.getStatusBar().postUpdateHeadphone();
                        }
                    } catch (Exception e) {
                        Logger.logError("ACTION_HEADSET_PLUG", e);
                    }
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    try {
                        // Read into a local first, then stored. A missing extra stores -1.
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        batteryLevel = level;
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    } catch (Exception e) {
                        Logger.logError("broadcastReceiver", e);
                    }
                    // The overlay surfaces and the status bar are refreshed only after the fields
                    // above are written, since their update calls carry no values. Nothing is
                    // passed to them, so they must get the level and charging state from these
                    // fields.
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.updateBattery();
                        }
                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.refreshBattery();
                        }
                        if (OverlayService.overlayService.controlCenter != null) {
                            OverlayService.overlayService.controlCenter.postBatteryUpdate();
                        }
                    }
                    if (Home.instance != null) {
                        if (Home.instance.getStatusBar() != null) {
                            Home.instance.getStatusBar().postUpdateBattery();
                        }
                    }
                    // Null ids means every battery widget of all three providers. false skips the
                    // delayed rebuild of the widget views inside the launcher.
                    updateBatteryWidgets(null, false);
                    break;
                // Package actions are not in this receiver's filter; onCreate routes them to
                // AppUpdateReceiver. These cases only keep them out of the default branch.
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                case Intent.ACTION_SCREEN_ON:
                // Screen on and screen off arrive here, along with any action that is not listed.
                // Each one sets RateDialog.enabled before the steps for that action.
                default:
                    RateDialog.enabled = true;
                    Logger.logDebug("action on/off: " + intent.getAction());
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // prepareOffScreen runs only when OverlayService still reports the screen
                        // as off at the moment this code runs.
                        if (!OverlayService.isScreenOn(context)) {
                            DesktopTransition.prepareOffScreen();
                        }
                        // With the lock screen option on, the overlay lock screen is added as the
                        // screen goes dark. Whether the system keyguard is locked at that moment
                        // is stored with setLsSystem.
                        if (OverlayService.overlayService != null && AppSettings.getInstance().isLockScreenEnable()) {
                            OverlayService.overlayService.addLockScreen(false);
                            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                            AppSettings.getInstance().setLsSystem(km.isKeyguardLocked());
                        }
                        break;
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // Outside portrait orientation, the overlay lock screen is removed and
                        // unlocked as the screen comes on, so it does not stay up in landscape.
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            if (OverlayService.overlayService != null) {
                                OverlayService.overlayService.removeLS();
                                OverlayService.overlayService.unLockScreen();
                            }
                        }
                        // If a lock screen still exists after that, it is told that the screen
                        // came on.
                        if (OverlayService.overlayService != null && OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.onScreenOn();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only hands handleIntent to ThreadUtils.execute and returns. The lambda keeps the
            // intent and the context for the later run.
            ThreadUtils.execute(() -> handleIntent(intent, context));
        }
    };

    /**
     * Asks for the legacy per-type network info. A missing manager or a null info for TYPE_MOBILE
     * throws, and that is reported as not connected. A network that is still connecting counts as
     * connected.
     */
    public boolean isMobileNetworkConnected() {
        boolean isMobile = false;
        try {
            isMobile = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        } catch (Exception ignored) {
        }
        return isMobile;
    }

    /**
     * Same lookup for TYPE_WIFI. A failure or missing info yields false, and connecting counts as
     * connected.
     */
    public boolean isWifiConnected() {
        try {
            return ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns true when a custom icon pack is active. Otherwise it returns true only when the
     * theme setting is 0; for example, no pack with theme 2 gives false.
     */
    public boolean isCustomIconEnabled() {
        if (IconPackManager.get().customIconPack()) return true;
        if (AppSettings.getInstance().getTheme() != 0)
            return false;
        return true;
    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so the
     * rest of startup can load classes from secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Logs the milliseconds since startTime, which onCreate sets first, prefixed by the number of
     * apps AppManager returns. For example, startTime 1000 and a current time of 1450 give 450
     * after the tag.
     */
    public void logActivityTiming(Activity activity, String tag) {
        long timeCost = System.currentTimeMillis() - startTime;
        Logger.logTiming(AppManager.getInstance(activity).getAllApps().size() + " " + tag + ": " + timeCost);
    }

    /**
     * Listens for both call state and signal strength with one mask. From API 31 (S) on, it
     * registers only if READ_PHONE_STATE is granted; otherwise it returns silently and nothing
     * listens. Below S it registers without checking.
     */
    public void registerPhoneStateListener() {
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                phone.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } else {
            phone.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Clears the queued-restart flag and resets the typeface cache. It then recreates Home if it
     * exists and resets the overlay service.
     */
    public void resetLauncherState() {
        AppSettings.getInstance().setQueueRestart(false);
        BaseTypeface.reset();
        if (Home.instance != null) {
            Activity a = Home.instance;
            // recreate has to run on the activity's UI thread, so it is posted. recreateHome reads
            // Home.instance again when it runs, not the activity captured here.
            a.runOnUiThread(() -> recreateHome());
        }
        // Runs at once, before the posted recreate has executed.
        OverlayService.resetService();
    }
    private static void recreateHome() {
        Home.instance.recreate();
    }

    /**
     * Runs only for users already marked premium. It refreshes the stored subscription flags from
     * the billing service and acknowledges any unacknowledged purchase. The whole flow is
     * asynchronous and returns at once.
     */
    public void updatePurchases() {
        if (SettingsBase.getInstance().isPremium()) {
            Logger.logDebug("updatePurchase");
            // Purchase updates delivered to this listener are only logged; the flags are taken
            // from the subscription query below.
            BillingClient googleBillingClient = BillingClient.newBuilder(this)
                    .setListener((billingResult, list) -> {
                        Logger.logDebug("onPurchasesUpdated --------");
                    }).enablePendingPurchases().build();
            googleBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only a successful setup queries subscriptions. A failed setup or a
                    // disconnect leaves the stored flags as they were.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        googleBillingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Both known subscription flags are cleared, then set again
                                    // for every SKU of every returned purchase, so a plan no
                                    // longer in the list ends up false. For example, a list
                                    // holding only subs_premium_year yields month false and year
                                    // true.
                                    SettingsBase.getInstance().setFlag("subs_premium_month", false);
                                    SettingsBase.getInstance().setFlag("subs_premium_year", false);
                                    for (Purchase purchase : list) {
                                        for (String s : purchase.getSkus()) {
                                            SettingsBase.getInstance().setFlag(s, true);
                                        }
                                        // Purchases not yet acknowledged are acknowledged here.
                                        // The response callback ignores the result, so a failed
                                        // acknowledgement is retried only on a later call.
                                        if (!purchase.isAcknowledged()) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                    AcknowledgePurchaseParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                            googleBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Finds WidgetContainer views inside the launcher whose Item.intValue is in the list, then
     * removes and re-adds them. Views on a desktop page return to the same page index; views in
     * the slide menu return to page 0. The list holds boxed Integer ids, so contains matches the
     * autoboxed intValue.
     */
    private void updateWidgetBatteries(ArrayList widgetIdsNeedUpdate) {
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer child_tmp = (WidgetContainer) child;
                        if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                            Item item = (Item) child_tmp.getTag();
                            if (widgetIdsNeedUpdate.contains(item.intValue)) {
                                // The remove and re-add are posted to the page, so they run after
                                // this scan rather than while getAllCells is being iterated.
                                page.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        page.removeView(child_tmp);
                                        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetBatteries 0", e);
        }
        // A separate try, so an exception in the desktop scan does not skip the slide menu.
        try {
            for (View child : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer) {
                    WidgetContainer child_tmp = (WidgetContainer) child;
                    if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                        Item item = (Item) child_tmp.getTag();
                        if (widgetIdsNeedUpdate.contains(item.intValue)) {
                            Home.instance.slideMenuNew.post(() -> moveWidgetToSlideMenu(child, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetBatteries 1", e);
        }
    }

    /**
     * Re-adds the item to page 0 of the slide menu, whatever page the view was on.
     */
    private static void moveWidgetToSlideMenu(View child, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(child);
        Home.instance.slideMenuNew.getSmChild().addItemToPage(item, 0);
    }

    /**
     * Builds the RemoteViews for one battery widget from batteryLevel and batteryCharging and
     * pushes it. Any exception is swallowed without logging, and that widget keeps its previous
     * look.
     */
    private void updateBatteryWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            int rid;
            // The provider class picks the layout. Any provider other than Battery11Provider and
            // Battery21Provider gets the battery22 layout.
            String providerName = appWidgetInfo.provider.getClassName();
            if (providerName.equals(Battery11Provider.class.getName())) {
                rid = R.layout.widget_view_battery11;
            } else if (providerName.equals(Battery21Provider.class.getName())) {
                rid = R.layout.widget_view_battery21;
            } else {
                rid = R.layout.widget_view_battery22;
            }
            RemoteViews view = new RemoteViews(instance.getPackageName(), rid);

            view.setViewVisibility(R.id.widget_view_battery_ivThunder, batteryCharging ? View.VISIBLE : View.GONE);
            // For example, batteryLevel 57 shows "57%" and passes 57 to getBatteryWidgetIcon.
            // Before any battery broadcast the field is 0, so "0%" is shown.
            view.setTextViewText(R.id.widget_view_battery_tvPercent, batteryLevel + "%");
            view.setImageViewResource(R.id.widget_view_battery_ivPercent, DeviceUtils.getBatteryWidgetIcon(batteryLevel, true));

            // Dark mode swaps the background and tints the text and both icons. In light mode the
            // colors come from the layout itself.
            if (AppSettings.getInstance().isDarkMode()) {
                view.setInt(R.id.widget_view_battery_all, "setBackgroundResource", R.drawable.widget_view_battery_bg_dark);
                view.setTextColor(R.id.widget_view_battery_tvPercent, ContextCompat.getColor(this, R.color.Dark_TextColor));
                view.setInt(R.id.widget_view_battery_ivDevice, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
                view.setInt(R.id.widget_view_battery_ivThunder, "setColorFilter", ContextCompat.getColor(this, R.color.Dark_TextColor));
            }

            // The power usage summary screen is linked only if some activity resolves that action.
            // Otherwise this update sets no click action.
            Intent resultValue = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
            resultValue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (resultValue.resolveActivity(instance.getPackageManager()) != null) {
                PendingIntent pendingIntent = null;
                // FLAG_IMMUTABLE exists only from API 23 (M), hence the check. Request code 0 and
                // an equal intent mean every battery widget shares one PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(instance, 0, resultValue, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(instance, 0, resultValue, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    view.setOnClickPendingIntent(R.id.widget_view_battery_all, pendingIntent);
                }
            }

            appWidgetManager.updateAppWidget(appWidgetId, view);
        } catch (Exception e) {
        }
    }

    /**
     * With null widgetIds, it collects every id of the three battery providers; otherwise it uses
     * the given ids. Each id is pushed right away. isFromOwn also schedules the delayed rebuild
     * inside the launcher.
     */
    public void updateBatteryWidgets(int[] widgetIds, boolean isFromOwn) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
        // A raw list that holds boxed Integer ids, which are cast back one by one in the loop
        // below.
        ArrayList widgetIdsNeedUpdate = new ArrayList<>();
        try {
            if (widgetIds == null) {
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery11Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery21Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Battery22Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
            } else {
                for (int id : widgetIds) {
                    widgetIdsNeedUpdate.add(id);
                }
            }
        } catch (Exception e) {
            // If a lookup throws, the ids gathered up to that point are still updated below.
            Logger.logError("updateWidgetBatteries widgetIdsNeedUpdate", e);
        }

        for (Object id : widgetIdsNeedUpdate) {
            updateBatteryWidget(appWidgetManager, (Integer) id);
        }

        // Two seconds after the RemoteViews pushes, the matching launcher views are rebuilt. This
        // is skipped when no ids were found, when isFromOwn is false, or when Home or its desktop
        // does not exist.
        if (widgetIdsNeedUpdate.size() > 0 && isFromOwn) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWidgetBatteries(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * Points every photo widget at the newest image in MediaStore, or at the photo chosen for its
     * launcher item. It pushes a click-only view first and a bitmap view when Glide finishes.
     * Image sizes come from the item's grid spans and the shared cell and margin fields. isFromOwn
     * adds the delayed rebuild inside the launcher.
     */
    public void updatePhotoWidgets(int[] widgetIds, boolean isFromOwn) {
        // Maps a widget id (Item.intValue) to the launcher Item hosting it, for span sizes,
        // slide-menu placement and the per-item photo choice. Slide-menu items are put last, so
        // they win when an id appears in both places.
        HashMap<Integer, Item> mapItemWidget = new HashMap();
        try {
            if (Home.instance != null) {
                for (CellContainer page : Home.instance.desktop.getPages()) {
                    for (View view : page.getAllCells()) {
                        if (view instanceof WidgetContainer) {
                            WidgetContainer child = (WidgetContainer) view;
                            if (child.getTag() != null && child.getTag() instanceof Item) {
                                Item item = (Item) child.getTag();
                                mapItemWidget.put(item.intValue, item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetPhotos 0", e);
        }
        try {
            if (Home.instance != null) {
                for (View view : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                    if (view instanceof WidgetContainer) {
                        WidgetContainer child = (WidgetContainer) view;
                        if (child.getTag() != null && child.getTag() instanceof Item) {
                            Item item = (Item) child.getTag();
                            mapItemWidget.put(item.intValue, item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetPhotos 1", e);
        }

        // Same id collection as the battery path, but for the three photo providers.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ArrayList widgetIdsNeedUpdate = new ArrayList<>();
        try {
            if (widgetIds == null) {
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo11Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo21Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
                for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, Photo22Provider.class))) {
                    widgetIdsNeedUpdate.add(id);
                }
            } else {
                for (int id : widgetIds) {
                    widgetIdsNeedUpdate.add(id);
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetPhotos widgetIdsNeedUpdate", e);
        }
        try {
            // The newest image by DATE_ADDED comes first. Only its _ID is read, and it becomes the
            // photo for any widget without a custom choice.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
            Cursor imageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "",
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");


            // When there are no images, moveToFirst fails and no photo widget is touched in this
            // call, even one with a custom photo. The cursor is still closed.
            if (imageCursor != null) {
                if (imageCursor.moveToFirst()) {
                    long id = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    // Each id gets its own size, image source and click action. Glide callbacks
                    // can finish after the loop, in any order.
                    for (Object widgetId : widgetIdsNeedUpdate) {

                        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo((Integer) widgetId);
                        // Skips ids that have no provider info.
                        if (appWidgetInfo == null) continue;
                        int minW = 0, minH = 0;
                        try {
                            // Default spans by provider: Photo11Provider gives 2 by 2,
                            // Photo21Provider 4 by 2, and any other provider 4 by 4.
                            int spanX = 4;
                            int spanY = 4;
                            if (appWidgetInfo.provider.getClassName().equals(Photo11Provider.class.getName())) {
                                spanX = 2;
                                spanY = 2;
                            } else if (appWidgetInfo.provider.getClassName().equals(Photo21Provider.class.getName())) {
                                spanX = 4;
                                spanY = 2;
                            } else {
                                spanX = 4;
                                spanY = 4;
                            }
                            // The launcher Item's own spans, when there is one, override the
                            // provider defaults.
                            Item itemWidget = mapItemWidget.get((Integer) widgetId);
                            if (itemWidget != null) {
                                spanX = itemWidget.spanX;
                                spanY = itemWidget.spanY;
                            }
                            // Width is spans times cell width minus the side margins. For example,
                            // spanX 2, cellWidth 150 and both margins 10 give 2*150-10-10 = 280.
                            minW = spanX * getInstance().cellWidth - getInstance().marginLeft - getInstance().marginRight;
                            // Slide-menu height shrinks each cell by a quarter of each vertical
                            // margin, then subtracts half of each margin once. With spanY 4,
                            // cellHeight 160 and both margins 20: 4*(160-5-5)-10-10 = 580. The
                            // desktop formula below gives 4*160-20-20 = 600. Integer division
                            // drops remainders, so a margin of 18 counts as 4 and 9.
                            if (itemWidget != null && itemWidget.getItemPosition() == DefaultAppList.LaunchLocation.SlideMenu) {
                                minH = spanY * (getInstance().cellHeight - getInstance().marginTop / 4 - getInstance().marginBottom / 4) - getInstance().marginTop / 2 - getInstance().marginBottom / 2;
                            } else {
                                minH = spanY * getInstance().cellHeight - getInstance().marginTop - getInstance().marginBottom;
                            }
                        } catch (Exception e) {
                            Logger.logError("widget gen w h", e);
                            // Fallback when sizing throws: the provider's minWidth and minHeight,
                            // minus the same margins.
                            minW = appWidgetInfo.minWidth - getInstance().marginLeft - getInstance().marginRight;
                            minH = appWidgetInfo.minHeight - getInstance().marginTop - getInstance().marginBottom;
                        }
                        Item itemWidget = mapItemWidget.get((Integer) widgetId);

                        Uri customUri = null;
                        Bitmap customBitmap = null;
                        if (itemWidget != null) {
                            // The stored value is a MediaStore image id, with -1 meaning no
                            // choice. A real id becomes a content URI that wins over the newest
                            // image.
                            long customData = AppSettings.getInstance().getDataWidgetPhotoNew(itemWidget.intValue);
                            if (customData != -1) {
                                customUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, customData);
                            }
                        }
                        RemoteViews view = new RemoteViews(instance.getPackageName(), R.layout.widget_view_photo);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(customUri == null ? photoUri : customUri, "image/*");
                        PendingIntent pendingIntent = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            pendingIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        if (pendingIntent != null) {
                            view.setOnClickPendingIntent(R.id.widget_view_photo_iv, pendingIntent);
                        }
                        // This first push carries only the click action, so the widget responds
                        // before the image load finishes.
                        appWidgetManager.updateAppWidget((Integer) widgetId, view);
                        // Kept for the Glide callback. updateAppWidget replaces the whole view, so
                        // the fresh RemoteViews there must set the click again.
                        final PendingIntent clickIntent = pendingIntent;

                        // the stored theme image or uri only sets the shown image, not the click target
                        if (itemWidget != null && customUri == null) {
                            String data = AppSettings.getInstance().getDataWidgetPhoto(itemWidget.intValue);
                            // A "theme_data:" value loses the prefix and is resolved to a bitmap
                            // through IconPackManager; any other non-empty value is parsed as a
                            // URI. This runs only when no MediaStore id was stored.
                            if (data.contains("theme_data:")) {
                                data = data.replace("theme_data:", "");
                                customBitmap = IconPackManager.get().getBitmap(data);
                            } else if (!TextUtils.isEmpty(data)) {
                                customUri = Uri.parse(data);
                            }
                        }

                        // Theme bitmaps are only resized to minW by minH. URIs are also
                        // center-cropped and given rounded corners sized by the _16sdp dimension.
                        RequestBuilder requestBuilder = null;
                        if (customBitmap != null) {
                            requestBuilder = Glide.with(instance).asBitmap().load(customBitmap).override(minW, minH);
                        } else
                            requestBuilder = Glide.with(instance).asBitmap().load(customUri == null ? photoUri : customUri).override(minW, minH).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(instance.getResources().getDimensionPixelSize(R.dimen._16sdp), 0)));
                        // On success, the bitmap and the same click action replace the first push.
                        // A failed or cleared load leaves the click-only view as it is.
                        requestBuilder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    RemoteViews view2 = new RemoteViews(Application.instance.getPackageName(), R.layout.widget_view_photo);
                                    view2.setImageViewBitmap(R.id.widget_view_photo_iv, resource);
                                    if (clickIntent != null) {
                                        view2.setOnClickPendingIntent(R.id.widget_view_photo_iv, clickIntent);
                                    }
                                    appWidgetManager.updateAppWidget((Integer) widgetId, view2);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });


                    }
                }
                imageCursor.close();
            }
        } catch (Exception e) {
        }

        // Same delayed rebuild as the battery path, done through the static updateWidgetPhotos.
        if (widgetIdsNeedUpdate.size() > 0 && isFromOwn) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWidgetPhotos(widgetIdsNeedUpdate), 2000);
            }
        }
    }

    /**
     * Re-adds the item at the index of that same page in the desktop's page list.
     */
    private static void reloadPhotoWidgetOnPage(CellContainer page, View child, Item item) {
        page.removeView(child);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    private static void reloadPhotoWidgetInSlideMenu(View child, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(child);
        Home.instance.slideMenuNew.getSmChild().addItemToPage(item, 0);
    }

    /**
     * Works like updateWidgetBatteries: each launcher view whose item id is in the list is removed
     * and re-added through a post to its container. The desktop pages and the slide menu are
     * scanned in separate tries.
     */
    private static void updateWidgetPhotos(ArrayList widgetIdsNeedUpdate) {
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer child_tmp = (WidgetContainer) child;
                        if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                            Item item = (Item) child_tmp.getTag();
                            if (widgetIdsNeedUpdate.contains(item.intValue)) {
                                page.post(() -> reloadPhotoWidgetOnPage(page, child_tmp, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetPhotos 2", e);
        }
        try {
            for (View child : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer) {
                    WidgetContainer child_tmp = (WidgetContainer) child;
                    if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                        Item item = (Item) child_tmp.getTag();
                        if (widgetIdsNeedUpdate.contains(item.intValue)) {
                            Home.instance.slideMenuNew.post(() -> reloadPhotoWidgetInSlideMenu(child_tmp, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetPhotos 3", e);
        }
    }

    /**
     * Refreshes every placed weather widget of the three providers from the stored data, with no
     * delayed rebuild inside the launcher.
     */
    public void updateWeatherWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds11 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather11Provider.class));
        updateWeather11Widgets(appWidgetIds11, false);
        int[] appWidgetIds21 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather21Provider.class));
        updateWeather21Widgets(appWidgetIds21, false);
        int[] appWidgetIds22 = appWidgetManager.getAppWidgetIds(new ComponentName(this, Weather22Provider.class));
        updateWeather22Widgets(appWidgetIds22, false);
    }

    /**
     * Fills the smallest weather layout with the current conditions only. With needDelay, it also
     * rebuilds the matching launcher views two seconds later.
     */
    public void updateWeather11Widgets(int[] appWidgetIds, boolean needDelay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Read once under the key "1" and shared by every id in this call. Null switches each
        // widget to its no-data text.
        WeatherData.CurrentData currentData = WeatherService.readCurrentData(Application.getInstance(), "1");
        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews view = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather11);
                if (currentData == null) {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    view.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    // The degree sign is appended to whatever getTemp returns, with no rounding
                    // here.
                    view.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "\u00b0");
                    view.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    view.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        // Upper-cases the first letter, so "light rain" becomes "Light rain". An
                        // empty description throws; the exception is logged and the layout's own
                        // status text stays.
                        view.setTextViewText(R.id.widget_view_weather_tvStatus, currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.logError("updateWidgetWeathers11 0", e);
                    }
                    // For example, a max of 24 and a min of 15 give "H:24° L:15°".
                    String maxMin = "H:" + currentData.getMain().getTemp_max() + "\u00b0" + " L:" + currentData.getMain().getTemp_min() + "\u00b0";
                    view.setTextViewText(R.id.widget_view_weather_tvMaxMin, maxMin);
                }
                // Every weather widget opens WeatherActivity. NEW_TASK is set because the activity
                // is started from outside any activity.
                Intent i = new Intent(instance, WeatherActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    view.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(appWidgetId, view);
            } catch (Exception e) {
                Logger.logError("updateWidgetWeathers11", e);
            }
        }
        // This flag plays the role that isFromOwn plays for battery and photo widgets.
        if (needDelay) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWidgetWeathers11(appWidgetIds), 2000);
            }
        }
    }

    private static void reloadWeather11WidgetOnPage(CellContainer page, View child, Item item) {
        page.removeView(child);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    private static void reloadWeather11WidgetInSlideMenu(View child, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(child);
        Home.instance.slideMenuNew.getSmChild().addItemToPage(item, 0);
    }

    /**
     * Matches ids with ArraysKt.contains on the int array, a linear scan for each view, then
     * rebuilds the views the same way as for photo widgets.
     */
    private static void updateWidgetWeathers11(int[] appWidgetIds) {
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer child_tmp = (WidgetContainer) child;
                        if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                            Item item = (Item) child_tmp.getTag();
                            if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                                page.post(() -> reloadWeather11WidgetOnPage(page, child_tmp, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers11 1", e);
        }
        try {
            for (View child : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer) {
                    WidgetContainer child_tmp = (WidgetContainer) child;
                    if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                        Item item = (Item) child_tmp.getTag();
                        if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                            Home.instance.slideMenuNew.post(() -> reloadWeather11WidgetInSlideMenu(child_tmp, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers11 2", e);
        }
    }

    /**
     * Adds six hourly forecast slots to the current-conditions content of the 11 layout. needDelay
     * works as in updateWeather11Widgets.
     */
    public void updateWeather21Widgets(int[] appWidgetIds, boolean needDelay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherData.CurrentData currentData = WeatherService.readCurrentData(Application.getInstance(), "1");
        WeatherData.Forecast forecastData = WeatherService.readForecastData(Application.getInstance(), "1");

        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews view = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather21);
                // Needs both current and forecast data. If either is missing, the whole content is
                // hidden behind the no-data text.
                if (currentData == null || forecastData == null) {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    // current weather
                    view.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    view.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "\u00b0");
                    view.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    view.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        view.setTextViewText(R.id.widget_view_weather_tvStatus, currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.logError("updateWidgetWeathers21 0", e);
                    }
                    String maxMin = "H:" + currentData.getMain().getTemp_max() + "\u00b0" + " L:" + currentData.getMain().getTemp_min() + "\u00b0";
                    view.setTextViewText(R.id.widget_view_weather_tvMaxMin, maxMin);

                    // forecast hourlies
                    forecastData.init();
                    // init runs before the list is read. Slots are filled in order; with 3
                    // hourlies, slots 3 to 5 get empty text and image resource -1.
                    ArrayList<WeatherData.Hourly> hourlies = forecastData.getHourlies();
                    WeatherData.Hourly hourly;
                    if (hourlies.size() > 0) {
                        hourly = hourlies.get(0);
                        // getTimeZone is an offset in seconds, multiplied by 1000 into
                        // SimpleTimeZone's millisecond raw offset; getDt is epoch seconds, widened
                        // with 1000L. For example, an offset of 7200 gives 7,200,000 ms, so hours
                        // show in the forecast location's time.
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlies.size() > 1) {
                        hourly = hourlies.get(1);
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlies.size() > 2) {
                        hourly = hourlies.get(2);
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlies.size() > 3) {
                        hourly = hourlies.get(3);
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlies.size() > 4) {
                        hourly = hourlies.get(4);
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlies.size() > 5) {
                        hourly = hourlies.get(5);
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }
                }
                Intent i = new Intent(instance, WeatherActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    view.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(appWidgetId, view);
            } catch (Exception e) {
                Logger.logError("updateWidgetWeathers21", e);
            }
        }
        if (needDelay) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWidgetWeathers21(appWidgetIds), 2000);
            }
        }
    }

    private static void reloadWeather21WidgetOnPage(CellContainer page, View child, Item item) {
        page.removeView(child);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    private static void reloadWeather21WidgetInSlideMenu(View child, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(child);
        Home.instance.slideMenuNew.getSmChild().addItemToPage(item, 0);
    }

    private static void updateWidgetWeathers21(int[] appWidgetIds) {
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer child_tmp = (WidgetContainer) child;
                        if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                            Item item = (Item) child_tmp.getTag();
                            if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                                page.post(() -> reloadWeather21WidgetOnPage(page, child_tmp, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers21 1", e);
        }
        try {
            for (View child : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer) {
                    WidgetContainer child_tmp = (WidgetContainer) child;
                    if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                        Item item = (Item) child_tmp.getTag();
                        if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                            Home.instance.slideMenuNew.post(() -> reloadWeather21WidgetInSlideMenu(child_tmp, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers21 2", e);
        }
    }

    /**
     * Largest weather layout: current conditions, six hourly slots as in updateWeather21Widgets,
     * and up to five daily rows. needDelay works the same way.
     */
    public void updateWeather22Widgets(int[] appWidgetIds, boolean needDelay) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WeatherData.CurrentData currentData = WeatherService.readCurrentData(Application.getInstance(), "1");
        WeatherData.Forecast forecastData = WeatherService.readForecastData(Application.getInstance(), "1");

        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews view = new RemoteViews(instance.getPackageName(), R.layout.widget_view_weather22);
                if (currentData == null || forecastData == null) {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.VISIBLE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.GONE);
                } else {
                    view.setViewVisibility(R.id.widget_view_weather_tvNoData, View.GONE);
                    view.setViewVisibility(R.id.widget_view_weather_content, View.VISIBLE);
                    // current weather
                    view.setTextViewText(R.id.widget_view_weather_tvLocation, currentData.getName());
                    view.setTextViewText(R.id.widget_view_weather_tvTemp, currentData.getMain().getTemp() + "\u00b0");
                    view.setImageViewResource(R.id.widget_view_weather_ivStatus, currentData.getWeather().get(0).getIcon());
                    view.setInt(R.id.widget_view_weather_all, "setBackgroundResource", currentData.getWeather().get(0).getBG());
                    try {
                        view.setTextViewText(R.id.widget_view_weather_tvStatus, currentData.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + currentData.getWeather().get(0).getDescription().substring(1));
                    } catch (Exception e) {
                        Logger.logError("updateWidgetWeathers22 0", e);
                    }
                    String maxMin = "H:" + currentData.getMain().getTemp_max() + "\u00b0" + " L:" + currentData.getMain().getTemp_min() + "\u00b0";
                    view.setTextViewText(R.id.widget_view_weather_tvMaxMin, maxMin);

                    // forecast hourlies
                    forecastData.init();
                    // Filled the same way as in updateWeather21Widgets, and blanked the same way
                    // when the list is short.
                    ArrayList<WeatherData.Hourly> hourlies = forecastData.getHourlies();
                    WeatherData.Hourly hourly;
                    if (hourlies.size() > 0) {
                        hourly = hourlies.get(0);
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour0_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour0_tvTemp, "");
                    }
                    if (hourlies.size() > 1) {
                        hourly = hourlies.get(1);
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour1_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour1_tvTemp, "");
                    }
                    if (hourlies.size() > 2) {
                        hourly = hourlies.get(2);
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour2_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour2_tvTemp, "");
                    }
                    if (hourlies.size() > 3) {
                        hourly = hourlies.get(3);
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour3_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour3_tvTemp, "");
                    }
                    if (hourlies.size() > 4) {
                        hourly = hourlies.get(4);
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour4_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour4_tvTemp, "");
                    }
                    if (hourlies.size() > 5) {
                        hourly = hourlies.get(5);
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTime, StringUtils.formatTimeWithZone(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"), hourly.getDt() * 1000L, "kk"));
                        view.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, hourly.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, hourly.getMain().getTemp() + "\u00b0");
                    } else {
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTime, "");
                        view.setImageViewResource(R.id.widget_view_weather_hour5_ivStatus, -1);
                        view.setTextViewText(R.id.widget_view_weather_hour5_tvTemp, "");
                    }

                    // forecast dailies
                    ArrayList<WeatherData.Daily> dailies = forecastData.getDailies();
                    WeatherData.Daily daily;
                    // One Calendar in the forecast's zone is reused for every row. Each row sets
                    // its time before reading the weekday.
                    Calendar cal = Calendar.getInstance(new SimpleTimeZone(forecastData.getTimeZone() * 1000, "GMT"));
                    // Up to five rows, with rows beyond the list hidden. For example, 2 dailies
                    // show rows 0 and 1 and hide rows 2 to 4.
                    if (dailies.size() > 0) {
                        daily = dailies.get(0);
                        view.setViewVisibility(R.id.widget_view_weather_daily0, View.VISIBLE);
                        cal.setTimeInMillis(daily.getDt() * 1000L);
                        // Full weekday name in the device's default locale, computed in the
                        // forecast location's zone rather than the device's zone.
                        view.setTextViewText(R.id.widget_view_weather_daily0_tvDay, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        view.setImageViewResource(R.id.widget_view_weather_daily0_ivStatus, daily.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMax, daily.getTemp().getMax() + "\u00b0");
                        view.setTextViewText(R.id.widget_view_weather_daily0_tvTmpMin, daily.getTemp().getMin() + "\u00b0");
                    } else {
                        view.setViewVisibility(R.id.widget_view_weather_daily0, View.GONE);
                    }
                    if (dailies.size() > 1) {
                        daily = dailies.get(1);
                        view.setViewVisibility(R.id.widget_view_weather_daily1, View.VISIBLE);
                        cal.setTimeInMillis(daily.getDt() * 1000L);
                        view.setTextViewText(R.id.widget_view_weather_daily1_tvDay, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        view.setImageViewResource(R.id.widget_view_weather_daily1_ivStatus, daily.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMax, daily.getTemp().getMax() + "\u00b0");
                        view.setTextViewText(R.id.widget_view_weather_daily1_tvTmpMin, daily.getTemp().getMin() + "\u00b0");
                    } else {
                        view.setViewVisibility(R.id.widget_view_weather_daily1, View.GONE);
                    }
                    if (dailies.size() > 2) {
                        daily = dailies.get(2);
                        view.setViewVisibility(R.id.widget_view_weather_daily2, View.VISIBLE);
                        cal.setTimeInMillis(daily.getDt() * 1000L);
                        view.setTextViewText(R.id.widget_view_weather_daily2_tvDay, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        view.setImageViewResource(R.id.widget_view_weather_daily2_ivStatus, daily.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMax, daily.getTemp().getMax() + "\u00b0");
                        view.setTextViewText(R.id.widget_view_weather_daily2_tvTmpMin, daily.getTemp().getMin() + "\u00b0");
                    } else {
                        view.setViewVisibility(R.id.widget_view_weather_daily2, View.GONE);
                    }
                    if (dailies.size() > 3) {
                        daily = dailies.get(3);
                        view.setViewVisibility(R.id.widget_view_weather_daily3, View.VISIBLE);
                        cal.setTimeInMillis(daily.getDt() * 1000L);
                        view.setTextViewText(R.id.widget_view_weather_daily3_tvDay, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        view.setImageViewResource(R.id.widget_view_weather_daily3_ivStatus, daily.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMax, daily.getTemp().getMax() + "\u00b0");
                        view.setTextViewText(R.id.widget_view_weather_daily3_tvTmpMin, daily.getTemp().getMin() + "\u00b0");
                    } else {
                        view.setViewVisibility(R.id.widget_view_weather_daily3, View.GONE);
                    }
                    if (dailies.size() > 4) {
                        daily = dailies.get(4);
                        view.setViewVisibility(R.id.widget_view_weather_daily4, View.VISIBLE);
                        cal.setTimeInMillis(daily.getDt() * 1000L);
                        view.setTextViewText(R.id.widget_view_weather_daily4_tvDay, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        view.setImageViewResource(R.id.widget_view_weather_daily4_ivStatus, daily.getWeather().get(0).getIcon());
                        view.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMax, daily.getTemp().getMax() + "\u00b0");
                        view.setTextViewText(R.id.widget_view_weather_daily4_tvTmpMin, daily.getTemp().getMin() + "\u00b0");
                    } else {
                        view.setViewVisibility(R.id.widget_view_weather_daily4, View.GONE);
                    }
                }
                // Same WeatherActivity click as the other sizes, so all weather widgets share one
                // PendingIntent.
                Intent i = new Intent(instance, WeatherActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(instance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (pendingIntent != null) {
                    view.setOnClickPendingIntent(R.id.widget_view_weather_all, pendingIntent);
                }
                appWidgetManager.updateAppWidget(appWidgetId, view);
            } catch (Exception e) {
                Logger.logError("updateWidgetWeathers22", e);
            }
        }
        // The rebuild covers only the ids passed in, not every weather widget.
        if (needDelay) {
            if (Home.instance != null && Home.instance.desktop != null) {
                Home.instance.desktop.postDelayed(() -> updateWidgetWeathers22(appWidgetIds), 2000);
            }
        }
    }

    private static void reloadWeather22WidgetOnPage(CellContainer page, View child, Item item) {
        page.removeView(child);
        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().indexOf(page));
    }

    private static void reloadWeather22WidgetInSlideMenu(View child, Item item) {
        Home.instance.slideMenuNew.getSmChild().removeView(child);
        Home.instance.slideMenuNew.getSmChild().addItemToPage(item, 0);
    }

    /**
     * Same rebuild as the 11 and 21 variants, for the ids passed in.
     */
    private static void updateWidgetWeathers22(int[] appWidgetIds) {
        try {
            for (CellContainer page : Home.instance.desktop.getPages()) {
                for (View child : page.getAllCells()) {
                    if (child instanceof WidgetContainer) {
                        WidgetContainer child_tmp = (WidgetContainer) child;
                        if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                            Item item = (Item) child_tmp.getTag();
                            if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                                page.post(() -> reloadWeather22WidgetOnPage(page, child_tmp, item));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers22 1", e);
        }
        try {
            for (View child : Home.instance.slideMenuNew.getSmChild().getAllCells()) {
                if (child instanceof WidgetContainer) {
                    WidgetContainer child_tmp = (WidgetContainer) child;
                    if (child_tmp.getTag() != null && child_tmp.getTag() instanceof Item) {
                        Item item = (Item) child_tmp.getTag();
                        if (kotlin.collections.ArraysKt.contains(appWidgetIds, item.intValue)) {
                            Home.instance.slideMenuNew.post(() -> reloadWeather22WidgetInSlideMenu(child_tmp, item));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("updateWidgetWeathers22 2", e);
        }
    }

    /**
     * After the base handling, posts an ActionEvent on the default EventBus so subscribers can
     * show or hide the control-center extension.
     */
    @Override
    public void onStateChanged() {
        super.onStateChanged();

        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_visible_or_gone_ccext", false));
    }

    /**
     * Startup order matters. The timing start comes first, instance is set before the rest runs,
     * the event bus is installed before any receiver can post, and the receivers are registered
     * last.
     */
    @Override
    public void onCreate() {
        // Set before super.onCreate, so logActivityTiming measures from the earliest point this
        // class sees.
        startTime = System.currentTimeMillis();
        super.onCreate();
        // Set right after super.onCreate, so getInstance works for the rest of startup and for the
        // receivers registered below.
        instance = this;
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);

        try {
            // Installs the default EventBus built with the generated SubscriberIndex.
            // installDefaultEventBus throws if a default bus already exists; that exception is
            // caught and logged, and the existing bus stays.
            org.greenrobot.eventbus.EventBus.builder()
                    .addIndex(new SubscriberIndex())
                    .installDefaultEventBus();
        } catch (Exception e) {
            Logger.logError("installDefaultEventBus", e);
        }

        // Assigned before init and open, so when either of them throws, database still holds an
        // object that may not be open.
        database = new LauncherDbHelper(getApplicationContext());
        try {
            database.initializeDatabase();
            database.openDatabase();
        } catch (Exception e) {
            Logger.logError("creat, open db", e);
        }

        // Only when no row count is stored yet. A height-to-width ratio of at least 2 gives 6
        // rows, otherwise 5. For example, 2400/1080 ≈ 2.22 gives 6, and 1920/1080 ≈ 1.78 gives 5.
        if (AppSettings.getInstance().getPreferenceInt(R.string.pref_key__desktop_rows, -1) == -1) {
            if (((float) AppContext.getApp().getScreenHeight() / AppContext.getApp().getScreenWidth()) >= 2f)
                AppSettings.getInstance().setDesktopRows(6);
            else AppSettings.getInstance().setDesktopRows(5);
        }

        // Time-tick and screen on/off broadcasts reach only receivers registered in code, so these
        // actions share this dynamic receiver. It is not unregistered anywhere in this class.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
            Logger.logError("registerReceiver 0", e);
        }
        try {
            // The "package" data scheme is needed for the filter to match, since package
            // broadcasts carry a package: URI.
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addDataScheme("package");
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            BroadcastReceiver packageReceiver = new AppUpdateReceiver();
            registerReceiver(packageReceiver, packageFilter);
        } catch (Exception e) {
            Logger.logError("registerReceiver 1", e);
        }
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    /**
     * Set when a call rings or is answered while the lock screen is visible. When the call state
     * returns to idle, the lock screen is added back.
     */
    public boolean lockScreenSuppressed = false;
    /**
     * Registered by registerPhoneStateListener. It hides the lock screen during calls and keeps
     * signalLevel current.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                // Back to idle: the lock screen is re-added only if a call suppressed it and the
                // lock screen option is still on.
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.logInfo("TelephonyManager.CALL_STATE_IDLE");
                    if (lockScreenSuppressed && AppSettings.getInstance().isLockScreenEnable()) {
                        if (OverlayService.overlayService != null) {
                            OverlayService.overlayService.addLockScreen(true);
                        }
                    }
                    break;
                // Ringing over a visible lock screen hides it and readies the desktop, so the
                // incoming call screen is not covered.
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.logInfo("TelephonyManager.CALL_STATE_RINGING");
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.lockScreen != null && OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                            lockScreenSuppressed = true;
                            OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                            DesktopTransition.prepareOnScreen();
                        }
                    }
                    break;
                // Answering or dialing does the same as ringing. If the lock screen was already
                // hidden on ring, it stays hidden.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.logInfo("TelephonyManager.CALL_STATE_OFFHOOK");
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.lockScreen != null && OverlayService.overlayService.lockScreen.getVisibility() == View.VISIBLE) {
                            lockScreenSuppressed = true;
                            OverlayService.overlayService.lockScreen.setVisibility(View.GONE);
                            DesktopTransition.prepareOnScreen();
                        }
                    }
                    break;
            }
            // The base call runs last, after the lock-screen changes.
            super.onCallStateChanged(state, phoneNumber);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Hands the work to ThreadUtils.execute, like the broadcast handler does.
            super.onSignalStrengthsChanged(signalStrength);
            ThreadUtils.execute(() -> handleSignalStrength(signalStrength));
        }

        // Computes signalLevel and then asks every surface that shows it to refresh.
        private void handleSignalStrength(SignalStrength signalStrength) {
            try {
                // getLevel exists from API 23 (M); any exception from it leaves the previous
                // signalLevel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        signalLevel = signalStrength.getLevel();
                    } catch (Exception e) {
                    }
                }
                // The GSM fallback runs only when the stored level is 0, either from getLevel or
                // from an earlier callback on older platforms.
                if (signalLevel == 0) {
                    int asu = signalStrength.getGsmSignalStrength();
                    // ASU 4 to 31 maps to 1 to 4 bars in bands of 7. For example, 12 gives 2 and
                    // 25 gives 4.
                    if (asu >= 4 && asu <= 31) {
                        if (asu <= 10) {
                            signalLevel = 1;
                        } else if (asu <= 17) {
                            signalLevel = 2;
                        } else if (asu <= 24) {
                            signalLevel = 3;
                        } else {
                            signalLevel = 4;
                        }
                    } else if (asu == 99) {
                        // ASU 99 maps to full bars. Any other value outside 4 to 31 gives 0.
                        signalLevel = 4;
                    } else {
                        signalLevel = 0;
                    }
                }

                // Refreshed only after signalLevel is written, because these calls carry no value.
                if (Home.instance != null) {
                    if (Home.instance.getStatusBar() != null) {
                        Home.instance.getStatusBar().postUpdateSignal();
                    }
                }
                if (OverlayService.overlayService != null) {
                    if (OverlayService.overlayService.lockScreen != null) {
                        OverlayService.overlayService.lockScreen.updateSignal();
                    }
                    if (OverlayService.overlayService.controlCenter != null) {
                        OverlayService.overlayService.controlCenter.postSignalUpdate();
                    }
                    if (OverlayService.overlayService.notificationCenter != null) {
                        OverlayService.overlayService.notificationCenter.refreshSignal();
                    }
                }
            } catch (Exception e) {
                Logger.logError("onSignalStrengthsChanged", e);
            }
        }
    };

}
