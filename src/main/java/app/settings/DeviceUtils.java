/*
 * Static helpers for status and home-screen features: notification classification, localized
 * weekday and month names, a cellular network label, battery icon selection, and checking or
 * requesting the default home app. Most methods read system state through a Context or the
 * Application instance, swallow failures and fall back to a fixed value. The default-launcher
 * check and request run through ThreadUtils.execute, so checkDefaultLauncherAsync reports its
 * answer later through DefaultLauncherCallback instead of returning it. The two battery methods
 * share the same 5-point buckets but treat levels above 100 differently.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.tmp.HomeReset;
import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.Logger;
import app.util.ThreadUtils;

public class DeviceUtils {

    /**
     * Result codes passed to onResult by the default-launcher check; ERROR (-1) is reported only
     * when the check itself throws.
     */
    public interface DefaultLauncherCallback {
        int IS_ME = 0;//默认桌面应用是我自己
        int NONE = 1;//没有默认桌面应用
        int NOT_ME = 2;//有默认桌面应用, 但不是我自己
        int ERROR = -1;//读取默认桌面应用报错了

        void onResult(int state);
    }

    /**
     * Notification类型分类
     *
     * @return 0, 普通通知
     * <br/> 1, 标题和内容都为空的通知
     * <br/> 2, 标题包含本应用名称的通知
     * <br/> 3, 媒体通知
     */
    public static int classifyNotification(Context ctx, StatusBarNotification n) {
        // The title falls back to the big title and the text to the big text; getCharSequence with
        // an empty default turns a missing or null extra into an empty string, so toString never
        // sees null.
        Bundle b = n.getNotification().extras;
        String t1 = b.getCharSequence(Notification.EXTRA_TITLE, "").toString();
        if (TextUtils.isEmpty(t1)) {
            t1 = b.getCharSequence(Notification.EXTRA_TITLE_BIG, "").toString();
        }
        String t2 = b.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        if (TextUtils.isEmpty(t2)) {
            t2 = b.getCharSequence(Notification.EXTRA_BIG_TEXT, "").toString();
        }
        // The order of checks decides the class: empty title and text give 1 even for a media
        // notification, and a title containing the app name gives 2 before the media check runs.
        // Example: title "", big title "", big text "Playing" and a media session token give 3.
        if (TextUtils.isEmpty(t1) && TextUtils.isEmpty(t2)) {
            return 1;
        } else if (!TextUtils.isEmpty(t1) && t1.contains(ctx.getResources().getString(R.string.app_name))) {
            return 2;
        }
        // Any exception while reading the media session extra is ignored and the notification
        // falls through to 0.
        try {
            Object o = n.getNotification().extras.get(Notification.EXTRA_MEDIA_SESSION);
            if (o instanceof MediaSession.Token) {
                return 3;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取手机周的名字 - 比如周五
     */
    public static String getWeekdayName() {
        String datestr = "N/A";
        try {
            // getDisplayName uses the default locale, e.g. "Friday" in English; "N/A" is kept only
            // if the call throws.
            datestr = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        } catch (Exception e) {
        }
        return datestr;
    }

    /**
     * 获取手机月份的名字 - 比如五月
     */
    public static String getMonthName() {
        String datestr = "N/A";
        try {
            // Same pattern as the weekday name but for the month field, e.g. "May" in English.
            datestr = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        } catch (Exception e) {
        }
        return datestr;
    }

    /**
     * 获取手机目前的网络状态 - 比如LTE
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkGeneration(Context context) {
        // "LTE" is both the starting value and the result for any type not listed below, including
        // NETWORK_TYPE_UNKNOWN, and for a telephony call that throws.
        String networkGeneration = "LTE";
        try {
            // The string "phone" is the value of Context.TELEPHONY_SERVICE; getNetworkType needs
            // phone-state permission, and a SecurityException lands in the empty catch, leaving
            // "LTE".
            @SuppressLint("WrongConstant") TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkGeneration = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    networkGeneration = "5G";
                    break;
                // 2G-era radio types map to "E".
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    networkGeneration = "E";
                    break;
                // 3G-era types, including HSPA+ and the EVDO revisions, map to "H".
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case 17: //NETWORK_TYPE_TD_SCDMA
                    networkGeneration = "H";
                    break;
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(networkGeneration)) {
            networkGeneration = "LTE";
        }
        return networkGeneration;
    }

    /**
     * Equality is by activity class name plus package name, not by object identity; an empty list
     * returns false.
     */
    private static boolean containsResolveInfo(ResolveInfo info, List<ResolveInfo> list) {
        for (ResolveInfo i : list) {
            if (i.activityInfo.name.equals(info.activityInfo.name) && i.activityInfo.packageName.equals(info.activityInfo.packageName))
                return true;
        }
        return false;
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY, checks the resolved activity against the
     * list of home candidates, then against this app's package. Each normal path makes one
     * callback call when callback is non-null: NONE, IS_ME or NOT_ME; an exception is logged and
     * reported as ERROR.
     */
    private static void checkDefaultLauncher(Context context, DefaultLauncherCallback callback) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            ResolveInfo defaultLauncher = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (defaultLauncher != null && defaultLauncher.activityInfo != null) {
                // A resolved activity that is not among the home candidates, such as a chooser, is
                // treated as having no default.
                boolean hasDefault = containsResolveInfo(defaultLauncher, pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
                if (!hasDefault) {
                    if (callback != null) {
                        callback.onResult(DefaultLauncherCallback.NONE);
                    }
                    return;
                }

                String packageName = defaultLauncher.activityInfo.packageName;
                // Packages named "android" or containing no dot are reported as NONE; e.g.
                // "a.b.home" passes this test but "android" does not.
                if (packageName.equals("android") || !packageName.contains(".")) {
                    if (callback != null) {
                        callback.onResult(DefaultLauncherCallback.NONE);
                    }
                    return;
                }

                if (packageName.equals(context.getPackageName())) {
                    if (callback != null) {
                        callback.onResult(DefaultLauncherCallback.IS_ME);
                    }
                    return;
                }
                // 非我
                if (callback != null) {
                    callback.onResult(DefaultLauncherCallback.NOT_ME);
                }
            } else {
                if (callback != null) {
                    callback.onResult(DefaultLauncherCallback.NONE);
                }
            }
        } catch (Exception e) {
            Logger.exception("checkDefaultLauncher", e);
            if (callback != null) {
                callback.onResult(DefaultLauncherCallback.ERROR);
            }
        }
    }

    /**
     * With showList, opens the home chooser; otherwise opens the system home settings or
     * default-apps settings page. OverlayService is started with a help action string in every
     * case except below Android N when the home settings page does not resolve.
     */
    private static void requestDefaultLauncher(boolean showList, Context context) {
        if (showList) {
            //直接弹出选择默认应用列表框
            PackageManager pm = context.getPackageManager();
            // HomeReset is enabled just before the HOME intent is started and set back to its
            // default state right after, so it is enabled only around startActivity; DONT_KILL_APP
            // keeps this process alive through both changes.
            ComponentName cn = new ComponentName(context, HomeReset.class);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is required because the context passed in may not be an Activity.
            selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(selector);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            OverlayService.startServiceExt(context, "ACION_SHOW_HELP");
            return;
        }

        try {
            int sdk = Build.VERSION.SDK_INT;
            Intent intent_launcher_setting = new Intent(Settings.ACTION_HOME_SETTINGS);
            // Example: on Android N or later without a home settings screen, the intent becomes
            // the default-apps page and ACION_SHOW_HELP_EXT is sent; below N the home settings
            // intent is kept, fails the resolve check below, and nothing is started.
            if (intent_launcher_setting.resolveActivity(context.getPackageManager()) != null) {
                OverlayService.startServiceExt(context, "ACION_SHOW_HELP_EXT1");
            } else if (sdk >= Build.VERSION_CODES.N) {
                intent_launcher_setting = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                OverlayService.startServiceExt(context, "ACION_SHOW_HELP_EXT");
            }
            intent_launcher_setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent_launcher_setting.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent_launcher_setting);
            }
        } catch (Exception ev) {
            // Only the message is logged; the help overlay may already have been started before
            // the failure.
            Logger.error("request default: " + ev.getMessage());
        }
    }

    /**
     * Picks a drawable by rounding level up to the next multiple of 5 from 5 to 100, e.g. 42 gives
     * 45 and 3 gives 5; anything above 95, including values over 100, uses the 100 icon. Charging
     * takes precedence; the power-save variant is used only when not charging and PowerManager
     * reports power-save mode.
     */
    public static void setBatteryIcon(int level, boolean charging, ImageView icon) {
        boolean powerSave = false;
        // Power-save state is read through the Application instance, not the view's context; if
        // that throws, the normal icons are used.
        try {
            PowerManager powerManager = (PowerManager) Application.getInstance().getSystemService(Context.POWER_SERVICE);
            powerSave = powerManager.isPowerSaveMode();
        } catch (Exception e) {
        }
        if (level <= 5) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_5_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_5_48dp : R.drawable.ic_battery_5_48dp);
        } else if (level <= 10) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_10_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_10_48dp : R.drawable.ic_battery_10_48dp);
        } else if (level <= 15) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_15_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_15_48dp : R.drawable.ic_battery_15_48dp);
        } else if (level <= 20) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_20_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_20_48dp : R.drawable.ic_battery_20_48dp);
        } else if (level <= 25) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_25_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_25_48dp : R.drawable.ic_battery_25_48dp);
        } else if (level <= 30) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_30_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_30_48dp : R.drawable.ic_battery_30_48dp);
        } else if (level <= 35) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_35_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_35_48dp : R.drawable.ic_battery_35_48dp);
        } else if (level <= 40) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_40_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_40_48dp : R.drawable.ic_battery_40_48dp);
        } else if (level <= 45) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_45_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_45_48dp : R.drawable.ic_battery_45_48dp);
        } else if (level <= 50) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_50_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_50_48dp : R.drawable.ic_battery_50_48dp);
        } else if (level <= 55) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_55_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_55_48dp : R.drawable.ic_battery_55_48dp);
        } else if (level <= 60) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_60_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_60_48dp : R.drawable.ic_battery_60_48dp);
        } else if (level <= 65) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_65_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_65_48dp : R.drawable.ic_battery_65_48dp);
        } else if (level <= 70) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_70_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_70_48dp : R.drawable.ic_battery_70_48dp);
        } else if (level <= 75) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_75_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_75_48dp : R.drawable.ic_battery_75_48dp);
        } else if (level <= 80) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_80_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_80_48dp : R.drawable.ic_battery_80_48dp);
        } else if (level <= 85) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_85_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_85_48dp : R.drawable.ic_battery_85_48dp);
        } else if (level <= 90) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_90_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_90_48dp : R.drawable.ic_battery_90_48dp);
        } else if (level <= 95) {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_95_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_95_48dp : R.drawable.ic_battery_95_48dp);
        } else {
            if (charging)
                icon.setImageResource(R.drawable.ic_battery_100_charging_48dp);
            else
                icon.setImageResource(powerSave ? R.drawable.ic_battery_power_save_100_48dp : R.drawable.ic_battery_100_48dp);
        }
    }

    /**
     * Returns at once; the result arrives only through the callback, from the task that
     * ThreadUtils.execute runs.
     */
    public static void checkDefaultLauncherAsync(Context context, DefaultLauncherCallback callback) {
        ThreadUtils.execute(() -> checkDefaultLauncher(context, callback));
    }

    public static String getDayOfMonth() {
        // Day 1 to 31 as an unpadded string, e.g. "7"; the empty-string prefix forces string
        // concatenation.
        return "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same 5-point buckets as setBatteryIcon, e.g. 42 gives the 45 drawable and negative levels
     * the 5 drawable, but a level above 100 returns -1 instead of a drawable id, so callers must
     * check for it. compact selects the small set.
     */
    public static int getBatteryWidgetIcon(int level, boolean compact) {
        if (level <= 5) {
            if (compact)
                return R.drawable.widget_battery_small_5;
            return R.drawable.widget_battery_big_5;
        } else if (level <= 10) {
            if (compact)
                return R.drawable.widget_battery_small_10;
            return R.drawable.widget_battery_big_10;
        } else if (level <= 15) {
            if (compact)
                return R.drawable.widget_battery_small_15;
            return R.drawable.widget_battery_big_15;
        } else if (level <= 20) {
            if (compact)
                return R.drawable.widget_battery_small_20;
            return R.drawable.widget_battery_big_20;
        } else if (level <= 25) {
            if (compact)
                return R.drawable.widget_battery_small_25;
            return R.drawable.widget_battery_big_25;
        } else if (level <= 30) {
            if (compact)
                return R.drawable.widget_battery_small_30;
            return R.drawable.widget_battery_big_30;
        } else if (level <= 35) {
            if (compact)
                return R.drawable.widget_battery_small_35;
            return R.drawable.widget_battery_big_35;
        } else if (level <= 40) {
            if (compact)
                return R.drawable.widget_battery_small_40;
            return R.drawable.widget_battery_big_40;
        } else if (level <= 45) {
            if (compact)
                return R.drawable.widget_battery_small_45;
            return R.drawable.widget_battery_big_45;
        } else if (level <= 50) {
            if (compact)
                return R.drawable.widget_battery_small_50;
            return R.drawable.widget_battery_big_50;
        } else if (level <= 55) {
            if (compact)
                return R.drawable.widget_battery_small_55;
            return R.drawable.widget_battery_big_55;
        } else if (level <= 60) {
            if (compact)
                return R.drawable.widget_battery_small_60;
            return R.drawable.widget_battery_big_60;
        } else if (level <= 65) {
            if (compact)
                return R.drawable.widget_battery_small_65;
            return R.drawable.widget_battery_big_65;
        } else if (level <= 70) {
            if (compact)
                return R.drawable.widget_battery_small_70;
            return R.drawable.widget_battery_big_70;
        } else if (level <= 75) {
            if (compact)
                return R.drawable.widget_battery_small_75;
            return R.drawable.widget_battery_big_75;
        } else if (level <= 80) {
            if (compact)
                return R.drawable.widget_battery_small_80;
            return R.drawable.widget_battery_big_80;
        } else if (level <= 85) {
            if (compact)
                return R.drawable.widget_battery_small_85;
            return R.drawable.widget_battery_big_85;
        } else if (level <= 90) {
            if (compact)
                return R.drawable.widget_battery_small_90;
            return R.drawable.widget_battery_big_90;
        } else if (level <= 95) {
            if (compact)
                return R.drawable.widget_battery_small_95;
            return R.drawable.widget_battery_big_95;
        } else if (level <= 100) {
            if (compact)
                return R.drawable.widget_battery_small_100;
            return R.drawable.widget_battery_big_100;
        } else {
            return -1;
        }
    }

    /**
     * The argument order differs from requestDefaultLauncher; the request runs later via
     * ThreadUtils.execute, and the activities it starts carry NEW_TASK so a non-Activity context
     * works.
     */
    public static void requestDefaultLauncherAsync(Context context, boolean showList) {
        ThreadUtils.execute(() -> requestDefaultLauncher(showList, context));
    }

}
