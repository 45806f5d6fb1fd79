/*
 * Models one launchable app entry, identified by package and activity class, built from explicit
 * strings or from a ResolveInfo. Most properties are computed on first use and cached in fields.
 * Names come from the ResolveInfo. The label comes from saved items, the package manager or a
 * fallback string, and the search key and first letter are derived from it. Icons come from a
 * cached image, an icon pack or bundled drawables. equals and hashCode both rest on package plus
 * class.
 */
package com.ralrefen.openlauncher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import app.util.StringUtils;
import app.util.Logger;

import app.settings.ItemManager;
import app.settings.DefaultAppList;
import app.settings.LauncherUtils;

import app.theme.IconDrawable;

public class App {
    private Context context;
    private String firstChar;
    private String label = "";
    private String packageName = "";
    private String className = "";
    public ResolveInfo info;
    private String labelSearch;
    private int categoryId = -1;

    public App(Context context, String label, String packageName, String className) {
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    public App(Context context, ResolveInfo info) {
        this.info = info;
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof App) && getPackageName().equals(((App) obj).getPackageName()) && getClassName().equals(((App) obj).getClassName());
    }

    /**
     * An empty name is filled once. Entries in this app's own package map to the settings
     * activity, and others take the ResolveInfo activity name, which needs info to be non-null.
     */
    public String getClassName() {
        if (className.equals("")) {
            if (getPackageName().equals(this.context.getPackageName())) {
                className = SettingsActivity.class.getName();
            } else {
                className = info.activityInfo.name;
            }
        }
        return className;
    }

    public String getFirstChar() {
        if (TextUtils.isEmpty(firstChar)) {
            // Uppercases and normalizes the label's first character. resetEdit empties the cache
            // so it is recomputed.
            firstChar = StringUtils.normalize(String.valueOf(getLabel().charAt(0)).toUpperCase(), false, false);
        }
        return firstChar;
    }

    public synchronized Drawable getIcon() {
        // The cache key joins package and class with an underscore, e.g. "com.a_com.a.Main". A hit
        // is wrapped with the icon pack's background when a pack is active, otherwise in
        // IconDrawable. A miss falls through to getIconDefault.
        Drawable drawable = LauncherUtils.loadCachedIcon(this.context, getPackageName() + "_" + getClassName());
        if (drawable != null) {

            if (IconPackManager.get().customIconPack()) {
                return IconPackManager.get().getIcon(drawable, IconPackManager.get().getBack(Item.newAppItem(App.this)));
            } else {
                return new IconDrawable(drawable);
            }
        }
        return getIconDefault();
    }

    private Drawable getDrawable(int res) {
        return ResourcesCompat.getDrawable(context.getResources(), res, null);
    }

    public synchronized Drawable getIconDefault() {
        if (IconPackManager.get().customIconPack()) {
            return IconPackManager.get().getIcon(this);
        }
        // Picks between the ic_ios_ and ic_android_ variant of each bundled icon below.
        boolean customIcon = ((Application) this.context.getApplicationContext()).isCustomIconEnabled();
        // Only the weather and theme activities get an icon when there is no ResolveInfo. Any
        // other such entry gets null.
        if (info == null) {
            if (className.equals(WeatherActivity.class.getName())) {
                return customIcon ? getDrawable(R.drawable.ic_ios_weather) : getDrawable(R.drawable.ic_android_weather);
            } else if (className.equals(ThemeActivity.class.getName())) {
                return customIcon ? getDrawable(R.drawable.ic_ios_theme) : getDrawable(R.drawable.ic_android_theme);
            }
            return null;
        }
        // positions in the default package list that get bundled icons
        switch (DefaultAppList.packageNames.indexOf(getPackageName())) {
            case 6:
                return customIcon ? getDrawable(R.drawable.ic_ios_calendar) : getDrawable(R.drawable.ic_android_calendar);
            case 8:
                return customIcon ? getDrawable(R.drawable.ic_ios_clock_kim) : getDrawable(R.drawable.ic_android_clock_kim);
            case 0:
                return customIcon ? getDrawable(R.mipmap.ic_app_launcher) : getDrawable(R.mipmap.ic_app_launcher_android);
            default:
                // Packages not in the list (index -1) and other positions use the system icon. Any
                // failure while loading it falls back to the bundled default icon.
                try {
                    return new IconDrawable(info.loadIcon(this.context.getPackageManager()));
                } catch (Throwable e) {
                    return new IconDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_android_default, null));
                }
        }
    }

    public String getLabel() {
        // The label falls back in this order: the stored value, a saved item's label, the cleaned
        // package-manager label, then the unknown string. The result is cached, so once the
        // unknown string is stored no further lookup is tried.
        if (label.equals("")) {
            Item item = ItemManager.getInstance().getItem(Item.toIntent(this));
            if (item != null) {
                label = item.getLabel();
            }
        }
        if (label.equals("")) {
            if (info != null) label = StringUtils.clean(info.loadLabel(context.getPackageManager()).toString());
        }
        if (TextUtils.isEmpty(label)) {
            label = Application.getInstance().getString(R.string.unknown);
        }
        return label;
    }

    public String getPackageName() {
        try {
            // Filled lazily from info. If that throws, for instance when info is null, the error
            // is logged and an empty string is returned.
            if (TextUtils.isEmpty(packageName)) {
                packageName = info.activityInfo.packageName;
            }
        } catch (Exception e) {
            Logger.error("getPackageName", e);
        }
        return packageName;
    }

    public String get_labelSearch() {
        if (TextUtils.isEmpty(labelSearch)) labelSearch = StringUtils.normalize(getLabel(), true, true);
        return labelSearch;
    }

    /**
     * Renames the entry and empties the derived caches so they follow the new title, then asks the
     * home screen's app library to refresh. Failures there, for instance when Home.instance is
     * null, are ignored.
     */
    public void resetEdit(String title) {
        label = title;
        labelSearch = "";
        firstChar = "";
        try {
            Home.instance.appLibrary.refreshApps(true);
        } catch (Exception ignored) {
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getComponentName() {
        return new ComponentName(this.getPackageName(), this.getClassName()).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same package and class pair as equals, so equal entries hash alike.
        return (this.getPackageName() + "/" + this.getClassName()).hashCode();
    }
}
