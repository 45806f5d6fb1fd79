/*
 * Groups app-widget provider entries under one display label taken from the owning app, and keeps
 * a cached, normalized form of that label for search matching.
 */
package com.ralrefen.openlauncher.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.text.TextUtils;

import java.util.ArrayList;

import app.core.AppContext;

import app.util.StringUtils;

import app.settings.AppManager;

public class WidgetChooseItem {
    private String label = "";
    private String searchName;
    /**
     * Provider entries shown under this label; the info constructor adds its entry first.
     */
    private ArrayList<AppWidgetProviderInfo> list = new ArrayList<>();
    private ComponentName provider;

    public WidgetChooseItem(String label) {
        this.label = label;
    }

    public WidgetChooseItem(AppWidgetProviderInfo info) {
        provider = info.provider;
        list.add(info);
        // Any exception during the app lookup falls back to the provider's own label, loaded
        // through the package manager.
        try {
            label = AppManager.getInstance(AppContext.getContext()).findAppByPackage(provider.getPackageName()).getLabel();
        } catch (Exception ignore) {
            label = list.get(0).loadLabel(AppContext.getContext().getPackageManager());
        }
    }

    public String getLabel() {
        return label;
    }

    public String getSearchName() {
        // The normalized label is computed on first use and cached; it is computed again only
        // while the cached value is empty.
        if (TextUtils.isEmpty(searchName)) {
            searchName = StringUtils.normalizeForSearch(getLabel(),true,true);
        }
        return searchName;
    }

    public ArrayList<AppWidgetProviderInfo> getList() {
        return list;
    }

    public ComponentName getProvider() {
        return provider;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProvider(ComponentName provider) {
        this.provider = provider;
    }
}
