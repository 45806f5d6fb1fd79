/*
 * Describes one launcher item in any location, with its cell, span, page and launch data kept in
 * public fields that the getters and setters mirror. The static factories fill in the
 * type-specific fields; each item gets an id from a shared clock-based counter. Identity in equals
 * and hashCode is the id alone, so collections match items by id even when other fields differ.
 * For apps the icon comes from AppManager, for shortcuts from IconPackManager. A folder holds its
 * children in groupItems, laid out on pages of nine.
 */
package com.ralrefen.openlauncher.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.theme.IconPackManager;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;

// An item of the desktop, dock, slide menu or a folder; stored by ItemManager and carried as view tag / drag payload
public class Item {
    /**
     * Decides which of intent, intValue, stringValue and groupItems an item uses.
     */
    public enum Type {
        APP, SHORTCUT, GROUP, ACTION, WIDGET
    }

    /**
     * Last id handed out; shared by all instances and guarded by the synchronized newId.
     */
    private static int lastId;

    public int id;
    public Type type;
    public String label = "";
    /**
     * x and y start at -1. Among the factories, only newActionItem sets a cell.
     */
    public int x = -1;
    public int y = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int page;
    public DefaultAppList.LaunchLocation itemPosition = DefaultAppList.LaunchLocation.Desktop;
    /**
     * Stored as the enum's ordinal; newAppItem overwrites it with ItemManager's stored state.
     */
    public int state = DefaultAppList.AppIconState.Visible.ordinal();
    // launch intent: component intent for APP, shortcut intent for SHORTCUT, provider component for WIDGET
    public Intent intent;
    // WIDGET: appWidgetId, ACTION: action id
    public int intValue;
    // SHORTCUT: pinned shortcut id
    public String stringValue;
    // GROUP: the items inside the folder
    public List<Item> groupItems = new ArrayList<>();

    public Item() {
        id = newId();
    }

    // ids come from the clock (also unique across restarts), bumped when several items are made in the same millisecond
    private static synchronized int newId() {
        // Masking with Integer.MAX_VALUE clears the sign bit of the truncated time, so ids are
        // non-negative. If the clock gives 1000 when lastId is already 1000, the id becomes 1001.
        int id = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    /**
     * The label is copied from the app when the item is made; later label changes of the app do
     * not reach it.
     */
    public static Item newAppItem(App app) {
        Item item = new Item();
        item.type = Type.APP;
        item.label = app.getLabel();
        item.intent = toIntent(app);
        // hidden / removed-from-home state of the app, as stored by ItemManager
        item.state = ItemManager.getInstance().getAppState(item.intent);
        return item;
    }

    public static Item newAppItemDock(App app) {
        Item item = newAppItem(app);
        item.itemPosition = DefaultAppList.LaunchLocation.Dock;
        return item;
    }

    public static Item newShortcutItem(Intent intent, String label) {
        Item item = new Item();
        item.type = Type.SHORTCUT;
        item.label = label;
        item.intent = intent;
        return item;
    }

    // action items live in the last slot of the first dock page
    public static Item newActionItem(int action) {
        Item item = new Item();
        item.type = Type.ACTION;
        item.intValue = action;
        item.itemPosition = DefaultAppList.LaunchLocation.Dock;
        item.page = 0;
        // The last dock column; for example, a dock size of 5 gives x = 4.
        item.x = AppSettings.getInstance().getDockSize() - 1;
        item.y = 0;
        return item;
    }

    public static Item newWidgetItem(int appWidgetId, AppWidgetProviderInfo info) {
        Item item = new Item();
        item.type = Type.WIDGET;
        item.intValue = appWidgetId;
        item.label = info.loadLabel(Application.getInstance().getPackageManager());
        // Only the provider component is stored; the live widget is found by appWidgetId.
        item.intent = new Intent().setComponent(info.provider);
        return item;
    }

    public static Item newGroupItem() {
        Item item = new Item();
        item.type = Type.GROUP;
        return item;
    }

    public static Intent toIntent(App app) {
        // A MAIN/LAUNCHER intent aimed at the exact activity, with NEW_TASK so it can start from a
        // non-activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getPackageName(), app.getClassName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so hashCode returns the id to stay consistent with equals.
        return (obj instanceof Item) && ((Item) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Item{" + type + " " + label + " id=" + id + " page=" + page + " x=" + x + " y=" + y + "}";
    }

    /**
     * Returns a boxed Integer; comparing two results with == compares references, not values.
     */
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public DefaultAppList.LaunchLocation getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(DefaultAppList.LaunchLocation itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The component's package is preferred, then the intent's package. Items with neither, and
     * folders without an intent, give an empty string.
     */
    public String getPackageName() {
        if (intent != null) {
            ComponentName component = intent.getComponent();
            if (component != null) {
                return component.getPackageName();
            }
            if (intent.getPackage() != null) {
                return intent.getPackage();
            }
        }
        return "";
    }

    /**
     * Empty when there is no explicit component, as for a package-only shortcut intent.
     */
    public String getClassName() {
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return "";
    }

    public Drawable getIcon() {
        // App icons come from the installed app that matches this item, and are null if it is not
        // found. Folders, actions and widgets return null here.
        if (type == Type.APP) {
            App app = AppManager.getInstance(Application.getInstance()).findAppByItem(this);
            return app != null ? app.getIcon() : null;
        } else if (type == Type.SHORTCUT) {
            return IconPackManager.get().getShortcutIcon(this);
        }
        return null;
    }

    public List<Item> getGroupItems() {
        return groupItems;
    }

    // first folder page (3x3) that still has a free cell
    public int findFreePage() {
        // Counts the items on each page in turn. For example, 9 items on page 0 and 3 on page 1
        // give page 1. The loop ends because a page past the last used one counts 0.
        int page = 0;
        while (true) {
            int count = 0;
            for (Item item : groupItems) {
                if (item.page == page) {
                    count++;
                }
            }
            if (count < 9) {
                return page;
            }
            page++;
        }
    }
}
