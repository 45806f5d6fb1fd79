/*
 * A typed wrapper over the private theme_settings SharedPreferences, reached through a lazily
 * created singleton. put picks the editor method by the value's runtime type and stores other
 * objects as Gson JSON. get picks the reader by the default's class, so a value must be read back
 * with a default of the type it was written with. Failures in either method are logged rather than
 * thrown, and get then returns the default.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.core.AppContext;

import app.util.Logger;

public class ThemeSettings {
    private static ThemeSettings instance = null;
    /**
     * Static and opened only once, even if the public constructor is called again.
     */
    private static SharedPreferences sharedPreferences;

    public ThemeSettings() {
        if (sharedPreferences == null) {
            sharedPreferences = AppContext.get().getSharedPreferences(getPrefName(), getPrefMode());
        }
    }

    public static ThemeSettings get() {
        if (instance == null)
            instance = new ThemeSettings();
        return instance;
    }

    /**
     * Keys are prefixed with back_; -1 means no position is stored.
     */
    public int positionBack(String key) {
        return get("back_" + key, -1);
    }

    public <T> void put(String key, T value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, new Gson().toJson(value));
            // apply updates the in-memory values at once and writes to disk in the background,
            // without reporting a result.
            editor.apply();
        } catch (Exception e) {
            Logger.log("theme settings put " + e.getMessage());
        }
    }

    public boolean usingBack() {
        return get("theme_using_back", true);
    }

    public void positionBack(String key, int value) {
        put("back_" + key, value);
    }

    public void usingBack(boolean value) {
        put("theme_using_back", value);
    }

    public <T> T get(String key, T def) {
        try {
            // A null def throws on getClass, which is caught, so the call logs and returns null. A
            // stored value of another type throws ClassCastException and also yields def.
            if (def.getClass() == String.class) {
                return (T) sharedPreferences.getString(key, (String) def);
            } else if (def.getClass() == Boolean.class)
                return (T) (Boolean) sharedPreferences.getBoolean(key, (Boolean) def);
            else if (def.getClass() == Float.class)
                return (T) (Float) sharedPreferences.getFloat(key, (Float) def);
            else if (def.getClass() == Integer.class)
                return (T) (Integer) sharedPreferences.getInt(key, (Integer) def);
            else if (def.getClass() == Long.class)
                return (T) (Long) sharedPreferences.getLong(key, (Long) def);
            else {
                Object t = null;
                // An absent key or a stored JSON null parses to null, so def is returned.
                t = new Gson().fromJson(sharedPreferences.getString(key, ""), def.getClass());
                if (t == null) {
                    return def;
                }
                return (T) t;
            }
        } catch (Exception e) {
            Logger.log("theme settings get " + e.getMessage());
            return def;
        }
    }

    /**
     * The resource-id overloads resolve the key text through AppContext and reuse the string-keyed
     * methods.
     */
    public <T> void put(int key, T value) {
        put(AppContext.get().getString(key), value);
    }

    public <T> T get(int key, T def) {
        return get(AppContext.get().getString(key), def);
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getPrefName() {
        return "theme_settings";
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

}
