/*
 * Exposes the app's stored preferences as typed getters and setters over SettingsBase, reached
 * through one lazily created shared instance. Most methods pair a preference key resource with a
 * default value. A few build their key by appending a position, widget id or tutorial key to a
 * prefix string. Several counters and one-shot flags are read and advanced together so that a hint
 * shows only a fixed number of times. Layout helpers derive icon, cell and spacing sizes in pixels
 * from the screen size, the stored grid, the icon percent and the theme text size, and they call
 * one another, so changing one formula shifts the others.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import app.core.AppContext;
import app.prefs.SettingsBase;
import app.util.ScreenHelper;
import app.util.StringUtils;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

/**
 * The getInt, putInt, getBoolean and similar calls below are inherited from SettingsBase. Each is
 * keyed either by a string resource id or by a key string built here.
 */
public class AppSettings extends SettingsBase {
    /**
     * Holds the shared instance once getInstance has run, and stays null until then.
     */
    public static AppSettings instance;
    /**
     * Serves as the default for getDesktopColumns and as the fixed divisor in getDefaultCellWidth,
     * which ignores the user's column setting.
     */
    private final int defaultGridSize = 4;

    /**
     * Private, so the instance only comes from getInstance.
     */
    private AppSettings(Context context) {
        super(context);
    }


    public static AppSettings getInstance() {
        // Created on the first call with the Application object as its context, then reused on
        // every later call.
        if (instance == null) {
            instance = new AppSettings(Application.getInstance());
        }
        return instance;
    }

    /**
     * A stored color wins in either mode. Only when none is stored does the default follow
     * isDarkMode: white when dark, black otherwise.
     */
    public int getNotificationMsgColor() {
        boolean isDarkMode = isDarkMode();
        if (isDarkMode) {
            return getInt(R.string.pref_key__notification_msg_color, Color.WHITE);
        }
        return getInt(R.string.pref_key__notification_msg_color, Color.BLACK);
    }

    /**
     * Same rule as the message color: the stored value first, else white in dark mode and black
     * otherwise.
     */
    public int getNotificationTitleColor() {
        boolean isDarkMode = isDarkMode();
        if (isDarkMode) {
            return getInt(R.string.pref_key__notification_title_color, Color.WHITE);
        }
        return getInt(R.string.pref_key__notification_title_color, Color.BLACK);
    }

    public void incrementSwipeToMoreWidgets() {
        // Reads the counter with 0 as its default and stores that plus one, so the first call
        // writes 1.
        putInt(R.string.pref_key__swipe_to_more_widgets, getInt(R.string.pref_key__swipe_to_more_widgets, 0) + 1);
    }

    public boolean shouldShowMoreWidgets() {
        // True until incrementSwipeToMoreWidgets has run twice: counts 0 and 1 pass, and 2 or more
        // fail.
        return (getInt(R.string.pref_key__swipe_to_more_widgets, 0) < 2);
    }

    public int getTheme() {
        return getInt(R.string.pref_key__theme, 0);
    }

    public void setTheme(int value) {
        putInt(R.string.pref_key__theme, value);
    }

    public boolean isFeatureDisabled() {
        // Always returns false; no preference is read.
        return false;
    }

    public void clearNotificationColors() {
        // Removes both color keys in two separately applied edits, so both getters fall back to
        // their dark-mode-dependent defaults.
        preferences.edit().remove(getKey(R.string.pref_key__notification_title_color)).apply();
        preferences.edit().remove(getKey(R.string.pref_key__notification_msg_color)).apply();
    }

    /**
     * Uses commit, which writes synchronously, instead of apply; the lint annotation silences the
     * warning about that. The key is resolved directly through context rather than through the
     * resource-id overload.
     */
    @SuppressLint("ApplySharedPref")
    public void setQueueRestart(boolean value) {
        preferences.edit().putBoolean(context.getString(R.string.pref_key__queue_restart), value).commit();
    }

    public boolean isQueueRestart() {
        return getBoolean(R.string.pref_key__queue_restart, false);
    }


    //////////////////////// TOUCH ////////////////////////
    public void setTouchPositionX(int value) {
        putInt(R.string.pref_key__touch_position_x, value);
    }

    public int getTouchPositionX() {
        return getInt(R.string.pref_key__touch_position_x, 0);
    }

    public void setTouchPositionY(int value) {
        putInt(R.string.pref_key__touch_position_y, value);
    }

    public int getTouchPositionY() {
        // An unset Y reads as 400, while an unset X reads as 0.
        return getInt(R.string.pref_key__touch_position_y, 400);
    }

    public boolean isTouchAnimation() {
        return getBoolean(R.string.pref_key__touch_animation, true);
    }

    public void setTouchAnimation(boolean value) {
        putBoolean(R.string.pref_key__touch_animation, value);
    }

    public boolean isTouchSavePosition() {
        return getBoolean(R.string.pref_key__touch_save_position, true);
    }

    public void setTouchSavePosition(boolean value) {
        putBoolean(R.string.pref_key__touch_save_position, value);
    }

    public float getTouchPanelAlpha() {
        // Both alpha values are floats with 100 as their default.
        return getFloat(R.string.pref_key__touch_panel_alpha, 100f);
    }

    public float getTouchAlpha() {
        return getFloat(R.string.pref_key__touch_alpha, 100f);
    }

    public boolean isTouchMoveToEdge() {
        return getBoolean(R.string.pref_key__touch_move_to_edge, true);
    }

    public void setTouchMoveToEdge(boolean value) {
        putBoolean(R.string.pref_key__touch_move_to_edge, value);
    }

    // the first slot opens the menu by default, the others do nothing
    public int getTouchCustomAction(int position) {
        // The key is the prefix string with the position appended, so position 2 reads the prefix
        // followed by "2". setTouchCustomAction writes that same key.
        if (position == 0)
            return getInt(context.getString(R.string.pref_key__touch_custom_action_) + position, 1);
        else
            return getInt(context.getString(R.string.pref_key__touch_custom_action_) + position, 0);
    }

    public void setTouchCustomAction(int position, int value) {
        putInt(context.getString(R.string.pref_key__touch_custom_action_) + position, value);
    }

    public String getTouchPackageName(int position) {
        // Stores one package name per slot under the prefix plus position, and returns an empty
        // string when unset.
        return getString(context.getString(R.string.pref_key__touch_package_name_child_) + position, "");
    }

    public void setTouchPackageName(int position, String value) {
        putString(context.getString(R.string.pref_key__touch_package_name_child_) + position, value);
    }

    public String getTouchCustomActionName(int position) {
        // Stays empty for any action code not listed in the switch.
        String str = "";
        // Gets the slot's code through getTouchCustomAction. An unset slot 0 yields code 1 and the
        // open-menu label; any other unset slot yields code 0 and the none label.
        switch (getTouchCustomAction(position)) {
            case 0:
                str = Application.getInstance().getString(R.string.settings_touch_custom_action_none);
                break;
            case 1:
                str = Application.getInstance().getString(R.string.settings_touch_custom_action_open_menu);
                break;
            case 3:
                str = Application.getInstance().getString(R.string.settings_touch_custom_action_back);
                break;
            case 2:
                str = Application.getInstance().getString(R.string.touch_panel_home);
                break;
            case 9:
                str = Application.getInstance().getString(R.string.touch_panel_devices_lock);
                break;
            case 4:
                str = Application.getInstance().getString(R.string.touch_panel_recent);
                break;
            case 5:
                str = Application.getInstance().getString(R.string.touch_panel_notification);
                break;
            case 6:
                str = Application.getInstance().getString(R.string.settings_title_cc);
                break;
            case 7:
                str = Application.getInstance().getString(R.string.touch_panel_devices_power);
                break;
            case 8:
                str = Application.getInstance().getString(R.string.touch_panel_devices_screenshot);
                break;

        }
        return str;
    }
    //////////////////////// TOUCH ////////////////////////


    public int getVersionDb() {
        // Defaults to 1 when no version has been stored.
        return getInt(R.string.pref_key__version_db, 1);
    }

    public void setVersionDb(int value) {
        putInt(R.string.pref_key__version_db, value);
    }

    public boolean isHelpDock() {
        return getBoolean(R.string.pref_key_help_dock, true);
    }

    public void setHelpDock(boolean value) {
        putBoolean(R.string.pref_key_help_dock, value);
    }

    public boolean isSettingsShare() {
        return getBoolean(R.string.pref_key_settings_share, true);
    }

    public void clearSettingsShare() {
        putBoolean(R.string.pref_key_settings_share, false);
    }

    public boolean consumeHelpCc() {
        // One-shot flag: returns the stored value (default true) and then stores false, so only
        // the first call ever returns true.
        boolean result = getBoolean(R.string.pref_key_help_cc, true);
        putBoolean(R.string.pref_key_help_cc, false);
        return result;
    }

    public boolean consumeFirstResizeWidget(int widgetID) {
        // Same one-shot pattern per widget: the key ends with the widget id, so each id returns
        // true once.
        boolean result = getBoolean(AppContext.get().getString(R.string.pref_key_first_resize_widget_) + widgetID, true);
        putBoolean(AppContext.get().getString(R.string.pref_key_first_resize_widget_) + widgetID, false);
        return result;
    }

    public boolean consumeFlashlightCameraOk() {
        // The count before incrementing is compared, so the first two calls return true (counts 0
        // and 1) and the third onward return false. The counter keeps growing on every call.
        int count = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, count + 1);
        return count < 2;
    }

    public boolean consumeFlashlightCameraCancel() {
        // Same counting rule with a limit of three: the first three calls return true.
        int count = getInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
        putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, count + 1);
        return count < 3;


    }

    public boolean isCastHelp() {
        return getBoolean(R.string.pref_key_cast_help, true);
    }

    public void clearCastHelp() {
        putBoolean(R.string.pref_key_cast_help, false);
    }

    public void setPassAppLock(String str) {
        // Stored exactly as given; getPassAppLock reads it back as an empty string when unset.
        putString(R.string.pref_key__pass_app_lock, str);
    }

    public String getPassAppLock() {
        return getString(R.string.pref_key__pass_app_lock, "");
    }

    public void setAppLockPin4Digit(boolean value) {
        putBoolean(R.string.pref_key__applock_pin_4digit, value);
    }

    public boolean isAppLockPin4Digit() {
        return getBoolean(R.string.pref_key__applock_pin_4digit, false);
    }

    public void setApplockPin4digit(boolean value) {
        // Alias with different capitalization that delegates to setAppLockPin4Digit, so both
        // spellings share one key. The matching getter below works the same way.
        setAppLockPin4Digit(value);
    }

    public boolean isApplockPin4digit() {
        return isAppLockPin4Digit();
    }

    public void setLcPin4Digit(boolean value) {
        putBoolean(R.string.pref_key__lc_pin_4digit, value);
    }

    public boolean isLcPin4Digit() {
        return getBoolean(R.string.pref_key__lc_pin_4digit, false);
    }

    public void setLcPin4digit(boolean value) {
        // Alias that delegates to setLcPin4Digit, so both spellings share one key, as does the
        // getter pair.
        setLcPin4Digit(value);
    }

    public boolean isLcPin4digit() {
        return isLcPin4Digit();
    }

    // 0 = light, 1 = dark, 2 = follow the system
    public int getDarkMode() {
        return getInt(R.string.pref_key_dark_mode, 2);
    }


    public void setDarkModeFlag(boolean b) {
        // true stores 1 (dark) and false stores 0 (light). This method never selects 2, the
        // follow-system value.
        setDarkMode(b ? 1 : 0);
    }

    public boolean isSettingsFaqSmn() {
        return getBoolean(R.string.pref_key_settings_faq_smn, true);
    }

    public void clearSettingsFaqSmn() {
        putBoolean(R.string.pref_key_settings_faq_smn, false);
    }

    public boolean isDarkWallpaper() {
        // When a custom icon pack is active and its theme sets the dark_wallpaper flag, the
        // theme's value overrides the stored preference.
        if (IconPackManager.get().customIconPack()) {
            if (IconPackManager.get().themeConfig.darkLight.dark_wallpaper) {
                return IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value;
            }
        }

        // Otherwise returns the stored preference, defaulting to true.
        return getBoolean(R.string.pref_key__dark_wallpaper, true);
    }

    public void setDarkWallpaper(boolean value) {
        putBoolean(R.string.pref_key__dark_wallpaper, value);
    }


    public void setDarkMode(int value) {
        putInt(R.string.pref_key_dark_mode, value);
    }

    public boolean isDarkMode() {
        // A stored 0 or 1 decides directly. With 2, the system night-mode bits decide: night yes
        // gives true, night no gives false.
        int darkMode = getDarkMode();
        if (darkMode == 2) {
            int nightMode = AppContext.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    return false;
                case Configuration.UI_MODE_NIGHT_YES:
                    return true;
            }
        }
        // Reached for 0 and 1, and also for 2 when the night bits are neither yes nor no. In that
        // last case 2 == 1 is false, so light is assumed.
        return darkMode == 1;
    }

    public void incrementFolderNamePosition() {
        // The default is 1, so the first increment stores 2.
        putInt(R.string.pref_key__folder_name_position, getFolderNamePosition() + 1);
    }

    public int getFolderNamePosition() {
        return getInt(R.string.pref_key__folder_name_position, 1);
    }

    public int getAppLockUsingFingerprint() {
        // Returns -1 when nothing has been stored.
        return getInt(R.string.pref_key__app_lock_using_fingerprint, -1);
    }

    public void setAppLockUsingFingerprint(int value) {
        putInt(R.string.pref_key__app_lock_using_fingerprint, value);
    }

    public int getStyleAppLock() {
        return getInt(R.string.pref_key__style_app_lock, -1);
    }

    public void setStyleAppLock(int value) {
        putInt(R.string.pref_key__style_app_lock, value);
    }

    public void setContentPasscode(String str) {
        putString(R.string.pref_key__content_passcode, str);
    }

    public String getContentPasscode() {
        return getString(R.string.pref_key__content_passcode, "");
    }

    /* Default app */
    public void setAppDefault(int position, String str) {
        // The key is the prefix plus position, so each slot holds its own string; the getter
        // returns an empty string when unset.
        putString(context.getString(R.string.pref_key__app_default_) + position, str);
    }

    public String getAppDefault(int position) {
        return getString(context.getString(R.string.pref_key__app_default_) + position, "");
    }
    /* end */

    public void incrementStatusDialogRate() {
        // Increments from the stored value, which defaults to 0.
        putInt(R.string.pref_key_status_dialog_rate, getStatusDialogRate() + 1);
    }

    // "later": the next rate dialog waits longer
    public void postponeDialogRate() {
        // Delegates to incrementStatusDialogRate, so it moves the same counter up by one.
        incrementStatusDialogRate();
    }

    public void setStatusDialogRate(int value) {
        putInt(R.string.pref_key_status_dialog_rate, value);
    }

    public int getStatusDialogRate() {
        return getInt(R.string.pref_key_status_dialog_rate, 0);
    }

    public boolean isLsDialogShow() {
        // True while the counter is below 3, that is, until incrementLsDialogShow has run three
        // times.
        return getInt(R.string.pref_key_ls_dialog_show, 0) < 3;
    }

    public int consumeSmchildAddWidgetDefault(boolean increment) {
        // Returns the value read before any increment. With increment true the stored counter also
        // advances; with false this is a plain read. Example: stored 2 with increment true returns
        // 2 and leaves 3.
        int result = getInt(R.string.pref_key_smchild_add_widget_default, 0);
        if (increment) {
            putInt(R.string.pref_key_smchild_add_widget_default, result + 1);
        }
        return result;
    }

    public void incrementLsDialogShow() {
        putInt(R.string.pref_key_ls_dialog_show, getInt(R.string.pref_key_ls_dialog_show, 0) + 1);
    }

    public boolean isShowMoreSh() {
        return getBoolean(R.string.pref_key_sh_show_more, false);
    }

    public boolean isEnabledAlways() {
        // Always returns true; no preference is read.
        return true;
    }

    public boolean isCcToastVolumeShown() {
        // True while fewer than three increments have been recorded. The recorder counter below
        // follows the same rule with its own key.
        return getInt(R.string.pref_key_cc_toast_volume, 0) < 3;
    }

    public void incrementCcToastVolume() {
        putInt(R.string.pref_key_cc_toast_volume, getInt(R.string.pref_key_cc_toast_volume, 0) + 1);
    }

    public boolean isCcToastRecorderShown() {
        return getInt(R.string.pref_key_cc_toast_recorder, 0) < 3;
    }

    public void incrementCcToastRecorder() {
        putInt(R.string.pref_key_cc_toast_recorder, getInt(R.string.pref_key_cc_toast_recorder, 0) + 1);
    }

    public void setIconPack(String value) {
        putString(R.string.pref_key_icon_pack, value);
    }

    public String getIconPack() {
        // Defaults to this app's own package name, read from the application context.
        return getString(R.string.pref_key_icon_pack, AppContext.get().getPackageName());
    }

    public boolean isTutorialPending(String key) {
        // Per-key flag: the given key is appended to the tutorial prefix, and the flag stays true
        // until setTutorialShown writes false for that key.
        return getBoolean(AppContext.get().getString(R.string.pref_key_tutorial_) + key, true);
    }

    public void setTutorialShown(String key) {
        putBoolean(AppContext.get().getString(R.string.pref_key_tutorial_) + key, false);
    }

    public boolean isShowTutorial(String key) {
        // isShowTutorial and clearTutorial are aliases of isTutorialPending and setTutorialShown
        // and use the same keys.
        return isTutorialPending(key);
    }

    public void clearTutorial(String key) {
        setTutorialShown(key);
    }

    public boolean isLsSystem() {
        return getBoolean(R.string.pref_key_ls_system, false);
    }

    public void setLsSystem(boolean value) {
        putBoolean(R.string.pref_key_ls_system, value);
    }

    public int getToastPopupAppItem() {
        return getInt(R.string.pref_key__toast_popup_app_item, 0);
    }

    public void setToastPopupAppItem(int value) {
        putInt(R.string.pref_key__toast_popup_app_item, value);
    }

    public boolean isOnOffAnnoying() {
        return getBoolean(R.string.pref_key__on_off_annoying, false);
    }

    public void setOnOffAnnoying(boolean value) {
        putBoolean(R.string.pref_key__on_off_annoying, value);
    }

    public boolean isFirstCategoryApps() {
        return getBoolean(R.string.pref_key_is_first_category_apps, true);
    }

    public void setFirstCategoryApps(boolean value) {
        putBoolean(R.string.pref_key_is_first_category_apps, value);
    }

    public boolean isFirstAddDock() {
        return getBoolean(R.string.pref_key_is_first_add_dock, true);
    }

    public void setFirstAddDock(boolean isFirst) {
        putBoolean(R.string.pref_key_is_first_add_dock, isFirst);
    }

    public boolean isAddDefaultDockApps() {
        // Alias pair for the first-add-dock flag; both names read and write one key.
        return isFirstAddDock();
    }

    public void setAddDefaultDockApps(boolean value) {
        setFirstAddDock(value);
    }

    public boolean isFirstHelpSwipe() {
        return getBoolean(R.string.pref_key_first_help_swipe, true);
    }

    public void setFirstHelpSwipe(boolean value) {
        putBoolean(R.string.pref_key_first_help_swipe, value);
    }

    public boolean isEnableCcExt() {
        return getBoolean(R.string.pref_key_enable_cc_ext, true);
    }

    public void setEnableCcExt(boolean value) {
        putBoolean(R.string.pref_key_enable_cc_ext, value);
    }


    public boolean isCcExtHome() {
        return getBoolean(R.string.pref_key_cc_ext_home, true);
    }

    public void setCcExtHome(boolean value) {
        putBoolean(R.string.pref_key_cc_ext_home, value);
    }

    public int getStyleHomeBar() {
        return getInt(R.string.pref_key__style_home_bar, 0);
    }

    public void setStyleHomeBar(int value) {
        putInt(R.string.pref_key__style_home_bar, value);
    }

    public boolean isEnableSearchBar() {
        return getBoolean(R.string.pref_key__enable_search_bar, true);
    }

    public void setEnableSearchBar(boolean value) {
        putBoolean(R.string.pref_key__enable_search_bar, value);
    }

    public boolean isEnableSearchContacts() {
        return getBoolean(R.string.pref_key__enable_search_contacts, true);
    }

    public void setEnableSearchContacts(boolean value) {
        putBoolean(R.string.pref_key__enable_search_contacts, value);
    }

    public boolean isHomeBarShadow() {
        return getBoolean(R.string.pref_key__home_bar_shadow, true);
    }

    public void setHomeBarShadow(boolean value) {
        putBoolean(R.string.pref_key__home_bar_shadow, value);
    }

    public int getHomeBarTimeShow() {
        return getInt(R.string.pref_key__home_bar_time_show, 0);
    }

    public void setHomeBarTimeShow(int value) {
        putInt(R.string.pref_key__home_bar_time_show, value);
    }

    public int getLabelColor() {
        return getInt(R.string.pref_key__label_color, -1);
    }

    public void setLabelColor(int value) {
        putInt(R.string.pref_key__label_color, value);
    }

    public boolean isHomeBarVibrate() {
        return getBoolean(R.string.pref_key__home_bar_vibrate, true);
    }

    public void setHomeBarVibrate(boolean value) {
        putBoolean(R.string.pref_key__home_bar_vibrate, value);
    }

    public boolean isUse24hTimeFormat() {
        // When unset, the default follows the device's current 24-hour setting, so the result can
        // change with the system setting until a value is stored.
        return getBoolean(R.string.pref_key__use_24h_time_format, DateFormat.is24HourFormat(Application.getInstance()));
    }

    public void setUse24hTimeFormat(boolean value) {
        putBoolean(R.string.pref_key__use_24h_time_format, value);
    }

    public boolean isEnableNotificationManager() {
        return getBoolean(R.string.pref_key__enable_notification_manager, true);
    }

    public void setEnableNotificationManager(boolean value) {
        putBoolean(R.string.pref_key__enable_notification_manager, value);
    }

    public boolean isEnableControlCenter() {
        return getBoolean(R.string.pref_key__enable_control_center, true);
    }

    public void setEnableControlCenter(boolean value) {
        putBoolean(R.string.pref_key__enable_control_center, value);
    }

    public boolean isEnableNotificationCenter() {
        return getBoolean(R.string.pref_key__enable_notification_center, true);
    }

    public void setEnableNotificationCenter(boolean value) {
        putBoolean(R.string.pref_key__enable_notification_center, value);
    }

    public boolean isEnableHomeBar() {
        return getBoolean(R.string.pref_key__enable_home_bar, true);
    }

    public void setEnableHomeBar(boolean value) {
        putBoolean(R.string.pref_key__enable_home_bar, value);
    }

    public boolean isFirstShowHomeBar() {
        return getBoolean(R.string.pref_key__first_show_home_bar, true);
    }

    public void setFirstShowHomeBar(boolean value) {
        putBoolean(R.string.pref_key__first_show_home_bar, value);
    }

    public boolean isEnableAudioRecorder() {
        return getBoolean(R.string.pref_key__enable_audio_recorder, true);
    }

    public void setEnableAudioRecorder(boolean value) {
        putBoolean(R.string.pref_key__enable_audio_recorder, value);
    }

    public void setPercentIconSize(int percentIconSize) {
        putInt(R.string.pref_key__percent_icon_size, percentIconSize);
    }


    public int getPercentIconSize() {
        // Icon size percent, default 120. It scales getDockIconSize, getCellWidth and
        // getDefaultCellWidth.
        return getInt(R.string.pref_key__percent_icon_size, 120);
    }

    public void setLockScreenEnable(boolean value) {
        putBoolean(R.string.pref_key__lock_screen_enable, value);
    }

    public boolean isLockScreenEnable() {
        return getBoolean(R.string.pref_key__lock_screen_enable, true);
    }

    public void setLockScreenSecurityEnable(boolean value) {
        putBoolean(R.string.pref_key__lock_screen_security_enable, value);
    }

    public boolean isLockScreenSecurityEnable() {
        return getBoolean(R.string.pref_key__lock_screen_security_enable, false);
    }

    public void setLockScreenSecurityStyle(int value) {
        putInt(R.string.pref_key__lock_screen_security_style, value);
    }

    // only 0 and 1 are valid styles, anything else reads as -1
    public int getLockScreenSecurityStyle() {
        int value = getInt(R.string.pref_key__lock_screen_security_style, -1);
        if (value == 0 || value == 1) {
            return value;
        } else {
            return -1;
        }
    }

    public void setDockViewPager(boolean value) {
        putBoolean(R.string.pref_key__dock_view_pager, value);
    }

    public boolean isDockViewPager() {
        return getBoolean(R.string.pref_key__dock_view_pager, true);
    }


    public void setDockSize(int value) {
        putInt(R.string.pref_key__dock_size, value);
    }

    public int getDockSize() {
        // Dock slot count, default 4. getDockIconSize divides the screen width by this value, so
        // it must be positive.
        return getInt(R.string.pref_key__dock_size, 4);
    }

    public int getDockCellWidth() {
        // Multiplies getDefaultCellWidth (fixed at four columns) by 4, splits the leftover width
        // into five gaps and halves the result, all with integer division. Example: width 1080 and
        // default cell width 162 give (1080 - 648) / 5 / 2 = 43.
        return (AppContext.get().getScreenWidth() - getDefaultCellWidth() * 4) / 5 / 2;
    }

    public int getDockIconSize() {
        // The integer steps run left to right, so truncation happens before the percent scaling.
        // Example: width 1080, dock size 4 and percent 120 give 1080 / 4 = 270, then / 2 = 135,
        // then * 120 = 16200, then / 100 = 162.
        return AppContext.get().getScreenWidth() / getDockSize() / 2 * getPercentIconSize() / 100;
    }

    public int getSafeInsetLeft() {
        // Both safe insets default to 0 when unset.
        return getInt(R.string.pref_key__safe_inset_left, 0);
    }

    public void setSafeInsetLeft(int value) {
        putInt(R.string.pref_key__safe_inset_left, value);
    }

    public int getSafeInsetRight() {
        return getInt(R.string.pref_key__safe_inset_right, 0);
    }

    public void setSafeInsetRight(int value) {
        putInt(R.string.pref_key__safe_inset_right, value);
    }

    public int getWeatherUnits() {
        return getInt(R.string.pref_key__weather_units, 0);
    }

    public void setWeatherUnits(int value) {
        putInt(R.string.pref_key__weather_units, value);
    }


    public int getWeatherDelayTime() {
        // Defaults to 60 when unset.
        return getInt(R.string.pref_key__weather_delay_time, 60);
    }

    public void setWeatherDelayTime(int value) {
        putInt(R.string.pref_key__weather_delay_time, value);
    }

    public boolean isWeatherForceUpdate() {
        return getBoolean(R.string.pref_key__weather_force_update, false);
    }

    public void setWeatherForceUpdate(boolean value) {
        putBoolean(R.string.pref_key__weather_force_update, value);
    }

    public boolean isNotificationShowPermissionRequest() {
        return getBoolean(R.string.pref_key__notification_show_permission_request, true);
    }

    public void setNotificationShowPermissionRequest(boolean value) {
        putBoolean(R.string.pref_key__notification_show_permission_request, value);
    }

    public void setDesktopFullscreen(boolean value) {
        putBoolean(R.string.pref_key__desktop_fullscreen, value);
    }

    public boolean isDesktopFullscreen() {
        return getBoolean(R.string.pref_key__desktop_fullscreen, false);
    }

    // an index past the known effects is reset to 0
    public int getEffectDesktop() {
        int i = getInt(R.string.pref_key_effect_desktop, 0);
        // Compares against the length of the known effect list. The reset is also written back, so
        // later reads return 0 without entering this branch.
        if (i >= DefaultAppList.transitionEffects.length) {
            setEffectDesktop(0);
            return 0;
        }
        return i;

    }

    public void setEffectDesktop(int index) {
        putInt(R.string.pref_key_effect_desktop, index);
    }


    public void setPositionWallpaperLs(int value) {
        putInt(R.string.pref_key_position_wallpaper_ls, value);
    }


    public void setVitLoKhiInit(boolean value) {
        putBoolean(R.string.pref_key__vit_lo_khi_init, value);
    }

    public boolean isVitLoKhiInit() {
        return getBoolean(R.string.pref_key__vit_lo_khi_init, false);
    }

    public void setDesktopRows(int value) {
        putInt(R.string.pref_key__desktop_rows, value);
    }

    public int getDesktopRows() {
        // Until a row count is stored, the default is recomputed on each read from the screen
        // aspect ratio.
        return getInt(R.string.pref_key__desktop_rows, getDesktopRowsDefault());
    }

    private int getDesktopRowsDefault() {
        // Height divided by width as floats. Example: 2340 by 1080 is about 2.17, giving 6 rows;
        // 1920 by 1080 is about 1.78, giving 5 rows.
        float screenRatio = (float) Application.getInstance().getScreenHeight() / (float) Application.getInstance().getScreenWidth();
        return screenRatio >= 2f ? 6 : 5;
    }

    public void setDesktopColumns(int value) {
        putInt(R.string.pref_key__desktop_columns, value);
    }

    public int getDesktopColumns() {
        return getInt(R.string.pref_key__desktop_columns, defaultGridSize);
    }

    public void setDesktopBackgroundColor(int value) {
        putInt(R.string.pref_key__desktop_background_color, value);
    }

    public int getDesktopBackgroundColor() {
        // Defaults to fully transparent.
        return getInt(R.string.pref_key__desktop_background_color, Color.TRANSPARENT);
    }

    public void setDesktopShowPositionIndicator(boolean value) {
        putBoolean(R.string.pref_key__desktop_show_position_indicator, value);
    }

    public boolean isDesktopShowPositionIndicator() {
        return getBoolean(R.string.pref_key__desktop_show_position_indicator, true);
    }

    public void setDesktopShowLabel(boolean value) {
        putBoolean(R.string.pref_key__desktop_show_label, value);
    }

    public boolean isDesktopShowLabel() {
        return getBoolean(R.string.pref_key__desktop_show_label, true);
    }

    public int getDesktopBackgroundIconColor() {
        // The default comes from a color resource, resolved against the instance context on each
        // call.
        return getInt(R.string.pref_key__desktop_background_icon_color, ContextCompat.getColor(context, R.color.default_background_icon));
    }

    public void setDataWidgetPhoto(int widgetId, String url) {
        // Stores one string per widget under the prefix plus the widget id.
        putString(AppContext.get().getString(R.string.pref_key_data_widget_photo_) + widgetId, url);
    }

    public String getDataWidgetPhoto(int widgetId) {
        return getString(AppContext.get().getString(R.string.pref_key_data_widget_photo_) + widgetId, "");
    }

    public void setDataWidgetPhotoNew(int widgetId, long id) {
        // Uses a different prefix from setDataWidgetPhoto, so the string and long values for one
        // widget never share a key.
        putLong(AppContext.get().getString(R.string.pref_key_data_widget_photo_new_) + widgetId, id);
    }

    public long getDataWidgetPhotoNew(long widgetId) {
        // Takes a long id but builds the key by string concatenation. A long and an int with the
        // same value print the same digits, so ids written through the int setter are found.
        // Returns -1 when unset.
        return getLong(AppContext.get().getString(R.string.pref_key_data_widget_photo_new_) + widgetId, -1L);
    }

    public int getWhite30Color() {
        // Reads the resource color directly; no preference is involved.
        return ContextCompat.getColor(AppContext.get(), R.color.white30);
    }

    public void setNotificationMsgColor(int color) {
        putInt(R.string.pref_key__notification_msg_color, color);
    }

    public void setNotificationTitleColor(int color) {
        putInt(R.string.pref_key__notification_title_color, color);
    }

    public int getCellWidth() {
        // Takes the smaller of a width-based size and the per-row height from computeCellHeight,
        // so adding rows can shrink icons. Example: width 1080, 4 columns and 120 percent give
        // 1080 / 4 / 2 * 120 / 100 = 162; if computeCellHeight returns 150, then 150 is used.
        return Math.min(AppContext.get().getScreenWidth() / getDesktopColumns() / 2 * getPercentIconSize() / 100, computeCellHeight());
    }

    public int getDesktopIconSize() {
        // Returns the same value as getCellWidth.
        return getCellWidth();
    }

    public int getDefaultCellWidth() {
        // Same formula as getCellWidth, but always divides by defaultGridSize, so the result does
        // not change with the user's column count.
        return Math.min(AppContext.get().getScreenWidth() / defaultGridSize / 2 * getPercentIconSize() / 100, computeCellHeight());
    }

    public int getScaledCellWidth() {
        // 93 percent of getCellWidth, truncated toward zero: 162 becomes 150.66, returned as 150.
        return (int) (((float) getCellWidth()) * 0.93F);
    }

    // height left per desktop row once bars, margins, indicator and labels are taken off the screen
    private int computeCellHeight() {
        // Each row is charged a label block of 4dp plus two 8dp paddings plus getHomeTextSize, on
        // top of the fixed deductions. The remainder is divided by rows + 1 rather than by rows,
        // then cast to int.
        int desire_cell_height = (int) (((float) AppContext.get().getScreenHeight() - ScreenHelper.getInstance().getStatusBarHeight()
                - StringUtils.dpToPx(AppContext.get(), 16) * 2 - AppContext.get().getResources().getDimension(R.dimen.desktop_indicator_margin_bottom)
                - AppContext.get().getResources().getDimension(R.dimen._32sdp) - AppContext.get().getResources().getDimension(R.dimen._12sdp)
                - AppContext.get().getResources().getDimension(R.dimen.cl_desktop_margin_top) - ScreenHelper.getInstance().getNavigationBarHeight()
                - (StringUtils.dpToPx(AppContext.get(), 4.0F) + StringUtils.dpToPx(AppContext.get(), 8.0F) * 2.0F + getHomeTextSize()) * getDesktopRows()
        ) / ((float) getDesktopRows() + 1));
        return desire_cell_height;
    }

    public int getCellHeight() {
        // Derived from the dock cell width, not from desktop rows: five sixths of getDockCellWidth
        // in integer math. Example: 43 * 5 / 6 = 215 / 6 = 35.
        return getDockCellWidth() * 5 / 6;
    }


    public int getDesktopSpacing() {
        // The width left after the columns is split into columns + 1 gaps and halved. Example:
        // width 1080 with 4 columns of 162 gives (1080 - 648) / 5 / 2 = 43.
        return (AppContext.get().getScreenWidth() - getDesktopColumns() * getCellWidth()) / (getDesktopColumns() + 1) / 2;

    }

    public int getDesktopMargin() {
        // Returns the same value as getDesktopSpacing.
        return getDesktopSpacing();
    }


    public float getHomeTextSize() {
        // One fifth of the dimension resource, scaled by the theme's text_size as a percent: 100
        // keeps the fifth and 50 halves it. This value feeds computeCellHeight, so larger theme
        // text leaves smaller cells.
        return (Application.getInstance().getResources().getDimension(R.dimen._44ssp) / 5 * (IconPackManager.get().themeConfig.home.text_size / 100f));
    }

    public long getLastTimeUpdateWeather() {
        // Returns 0 when no update time is stored.
        return getLong(R.string.pref_key__last_time_update_weather, 0L);
    }

    public void setLastTimeUpdateWeather(long value) {
        putLong(R.string.pref_key__last_time_update_weather, value);
    }

    public long getLastPopupSplashTime() {
        return getLong(R.string.pref_key_time_last_popup_splash, 0L);
    }

    public void setLastPopupSplashTime(long value) {
        putLong(R.string.pref_key_time_last_popup_splash, value);
    }

    public void setShowBatteryPercent(boolean value) {
        putBoolean(R.string.pref_key__show_battery_percent, value);
    }

    public boolean isShowBatteryPercent() {
        // Defaults to true when unset.
        return getBoolean(R.string.pref_key__show_battery_percent, true);
    }
}
