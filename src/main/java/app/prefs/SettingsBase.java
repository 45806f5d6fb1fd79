/*
 * Wraps the default SharedPreferences in typed getters and setters reached either by
 * string-resource id, turned into a key through the context, or by plain key, and builds the base
 * library's settings on them. Every write goes through its own editor with apply. Purchase flags
 * are stored per SKU under a shared prefix, which resetSettings keeps while it removes every other
 * key. The static accessors return the AppSettings singleton and not an object built here.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alnolor.base.dao.BaseTypeface;

import app.settings.AppSettings;

// preference primitives on the default SharedPreferences, keyed by string resource or by string,
// and the base library's own settings (purchases, ads, fonts, assistive touch, rate dialog)
public class SettingsBase {
    /**
     * Prefix joined to a SKU, e.g. "purchased_subs_premium_month"; resetSettings keeps every key
     * that starts with it.
     */
    private static final String PURCHASED_ = "purchased_";
    private static final String SKU_PREMIUM_MONTH = "subs_premium_month";
    private static final String SKU_PREMIUM_YEAR = "subs_premium_year";
    private static final String FONT_FAVORITE_ = "font_favorite_";

    protected Context context;
    protected SharedPreferences preferences;

    public SettingsBase(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Both static accessors return the AppSettings singleton, so code holding a SettingsBase type
     * still reaches the app's subclass.
     */
    public static AppSettings getInstance() {
        return AppSettings.getInstance();
    }

    public static AppSettings get() {
        return AppSettings.getInstance();
    }

    /**
     * A resource id and its string reach the same entry: getBoolean(R.string.x, ...) and
     * getBoolean("x", ...) read one value when that string is "x".
     */
    public String getKey(int resId) {
        return context.getString(resId);
    }

    public boolean getBoolean(int resId, boolean defValue) {
        return getBoolean(getKey(resId), defValue);
    }

    /**
     * As with every getter here, a key stored under another type makes SharedPreferences throw
     * ClassCastException rather than return the default.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(int resId, boolean value) {
        putBoolean(getKey(resId), value);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(int resId, int defValue) {
        return getInt(getKey(resId), defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Another name for getInt by resource id.
     */
    public int getPreferenceInt(int resId, int defValue) {
        return getInt(resId, defValue);
    }

    public void putInt(int resId, int value) {
        putInt(getKey(resId), value);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(int resId, long defValue) {
        return getLong(getKey(resId), defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(int resId, long value) {
        putLong(getKey(resId), value);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(int resId, String defValue) {
        return getString(getKey(resId), defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(int resId, String value) {
        putString(getKey(resId), value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Only a resource-id read exists for floats; no matching put is defined here.
     */
    public float getFloat(int resId, float defValue) {
        return preferences.getFloat(getKey(resId), defValue);
    }

    //////////////////////// PURCHASES ////////////////////////
    // one flag per subscription SKU, written by the billing callbacks
    public void setPurchased(String sku, boolean value) {
        putBoolean(PURCHASED_ + sku, value);
    }

    public void setFlag(String sku, boolean value) {
        setPurchased(sku, value);
    }

    public boolean isPurchased() {
        // Premium when either the monthly or the yearly flag is true; both unset gives false.
        return getBoolean(PURCHASED_ + SKU_PREMIUM_MONTH, false) || getBoolean(PURCHASED_ + SKU_PREMIUM_YEAR, false);
    }

    public boolean isPremium() {
        return isPurchased();
    }

    //////////////////////// ADS ////////////////////////
    // 1 = AdMob popup, 2 = ironSource
    public int getAdsMode() {
        // Unset reads as 1, the same as the first mode.
        return getInt("ads_mode", 1);
    }

    // 1 = banner shown
    public int getBannerMode() {
        return getInt("banner_mode", 1);
    }

    // 2 = ironSource, otherwise AppLovin MAX
    public int getAdNetwork() {
        return getInt("ad_network", 1);
    }

    // when the app first ran; popups wait a while after it
    public long getStartTime() {
        // Zero marks "not stored yet": the first call saves the current time and every later call
        // returns it. resetSettings removes this key, so the clock starts again on the next call.
        long startTime = getLong("start_time", 0L);
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
            putLong("start_time", startTime);
        }
        return startTime;
    }

    public void setLastResetTime(long value) {
        putLong("last_reset_time", value);
    }

    //////////////////////// FONTS ////////////////////////
    // the name() of a BaseTypeface.STYLE
    public String getFontName() {
        // Unset falls back to the name of the San_Francisco_Pro style.
        return getString("font_name", BaseTypeface.STYLE.San_Francisco_Pro.name());
    }

    public String getUsingFont() {
        return getFontName();
    }

    public void setFontName(String value) {
        putString("font_name", value);
    }

    public void setFontStyle(String value) {
        setFontName(value);
    }

    public void setFontFamily(String value) {
        setFontName(value);
    }

    public boolean isFavorite(String fontName) {
        // One flag per font, under the font name joined to FONT_FAVORITE_; unset reads as false.
        return getBoolean(FONT_FAVORITE_ + fontName, false);
    }

    public void setFavorite(String fontName, boolean value) {
        putBoolean(FONT_FAVORITE_ + fontName, value);
    }

    //////////////////////// TOUCH ////////////////////////
    public boolean isTouchEnable() {
        return getBoolean("touch_enable", false);
    }

    public boolean isTouchEnabled() {
        return isTouchEnable();
    }

    public void setTouchEnable(boolean value) {
        putBoolean("touch_enable", value);
    }

    //////////////////////// RATE DIALOG ////////////////////////
    public long getRateDialogTime() {
        // Zero when the rate dialog time was never stored.
        return getLong("rate_dialog_time", 0L);
    }

    public void setRateDialogTime(long value) {
        putLong("rate_dialog_time", value);
    }

    // every setting except the purchases, which stay until billing says otherwise
    public void resetSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are collected in one editor while the keys are read from a snapshot; for
        // example "font_name" is removed while "purchased_subs_premium_year" stays.
        for (String key : preferences.getAll().keySet()) {
            if (!key.startsWith(PURCHASED_)) editor.remove(key);
        }
        // One apply commits every removal together.
        editor.apply();
    }
}
