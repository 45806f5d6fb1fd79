/*
 * Wraps one or more status-bar notifications from a single app as a list item, pulling its icon,
 * title, text and picture out of the first notification in the list. The public constructor and
 * addSbn call initInfo, which runs each lazy getter once so the values are cached. Each getter
 * fills its field only while it is still null, so adding later notifications never replaces a
 * value already read. Adding a second notification turns the item into a GROUP, and
 * getListSbnExtNew splits a group back into single-notification items. The constructors that take
 * only a type build header-style items with an empty list.
 */
package com.ralrefen.openlauncher.model;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;

import app.core.AppContext;

import app.util.Logger;

import app.settings.AppManager;

public class SbnExtNew {
    private ITEM_TYPE type = ITEM_TYPE.NOTIFICATION;
    private String msg = null;
    private String title = null;
    private Drawable icon = null;
    private Drawable iconSmall = null;
    private ArrayList<StatusBarNotification> list = new ArrayList<>();
    private String packageName = "";
    private long postTime = 0;

    /**
     * Starts as a single NOTIFICATION whose package name and post time come from the given
     * notification.
     */
    public SbnExtNew(StatusBarNotification sbn) {
        this.list.add(sbn);
        this.packageName = sbn.getPackageName();
        this.postTime = sbn.getPostTime();
        this.type = ITEM_TYPE.NOTIFICATION;
        initInfo();
    }

    /**
     * The getters are called only for their caching side effect, and their return values are
     * ignored.
     */
    private void initInfo() {
        getIcon();
        getTitle();
        getMsg();
        getIconSmall();
    }

    /**
     * Because the getters cache, this initInfo call only fills fields that are still null, such as
     * an icon whose lookup failed before. Display data still comes from list element 0.
     */
    public void addSbn(StatusBarNotification sbn) {
        this.list.add(sbn);
        if (this.list.size() > 1 ) {
            this.type = ITEM_TYPE.GROUP;}
        if (TextUtils.isEmpty(this.packageName))
            this.packageName = sbn.getPackageName();
        // Keeps the newest post time. With a stored 100, adding 250 gives 250, and then adding 50
        // leaves 250.
        if (sbn.getPostTime() > this.postTime)
            this.postTime = sbn.getPostTime();
        initInfo();
    }

    /**
     * Prefers the icon known to the app manager and falls back to the package manager's
     * application icon. Any failure is logged and leaves the field null, so the next call tries
     * again.
     */
    public Drawable getIcon() {
        if (this.icon == null) {
            try {
                App app = AppManager.getInstance(AppContext.getContext()).findAppByPackage(this.list.get(0).getPackageName());
                if (app != null) {
                    this.icon = app.getIcon();
                }
                if (this.icon == null) {
                    this.icon = AppContext.getContext().getPackageManager().getApplicationIcon(this.list.get(0).getPackageName());
                }
            } catch (Exception e) {
                Logger.logError("sbn getIcon", e);
            }
        }
        return this.icon;
    }

    public Drawable getIconSmall() {
        if (this.iconSmall == null) {
            try {
                // From API 23 the notification's large Icon is loaded. Older versions read the
                // EXTRA_PICTURE bitmap from the extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon i1 = this.list.get(0).getNotification().getLargeIcon();
                    if (i1 != null)
                        this.iconSmall = i1.loadDrawable(AppContext.getContext());
                    else this.iconSmall = null;
                } else {
                    Bundle extras = this.list.get(0).getNotification().extras;
                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {
                        Bitmap largeIcon = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                        this.iconSmall = new BitmapDrawable(largeIcon);
                    } else {
                        this.iconSmall = null;
                    }
                }
            } catch (Exception e) {
                Logger.logError("sbn getIcon small", e);
            }
        }
        return this.iconSmall;
    }

    /**
     * Returns one NOTIFICATION item per wrapped notification, in list order, each with freshly
     * looked-up info.
     */
    public ArrayList<SbnExtNew> getListSbnExtNew() {
        ArrayList<SbnExtNew> r = new ArrayList<>();
        for (StatusBarNotification sbn : getList()) {
            r.add(new SbnExtNew(sbn));
        }
        return r;
    }

    /**
     * Falls back from "android.text" to "android.bigText". If the list is empty, get(0) throws,
     * the error is logged, and the message ends up "".
     */
    public String getMsg() {
        if (this.msg == null) {
            try {
                Bundle extras = this.list.get(0).getNotification().extras;
                this.msg = extras.getCharSequence("android.text", "").toString();
                if (this.msg == null || TextUtils.isEmpty(this.msg)) { // android.bigText
                    this.msg = extras.getCharSequence("android.bigText", "").toString();
                }
            } catch (Exception e) {
                Logger.logError("sbn getMsg", e);
            }
            if (this.msg == null) this.msg = "";
        }
        return msg;
    }

    /**
     * Falls back from "android.title" to "android.title.big", then to the app's label. An
     * exception at any step is logged and leaves the title "".
     */
    public String getTitle() {
        if (this.title == null) {
            try {
                Bundle extras = this.list.get(0).getNotification().extras;
                this.title = extras.getCharSequence("android.title", "").toString();
                if (this.title == null || TextUtils.isEmpty(this.title)) { // android.title.big
                    this.title = extras.getCharSequence("android.title.big", "").toString();
                }
                if (TextUtils.isEmpty(this.title)) {
                    PackageManager packageManager = AppContext.getContext().getPackageManager();
                    this.title = (String) packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(
                                    this.list.get(0).getPackageName(), 128));
                }
            } catch (Exception exception) {
                Logger.logError("sbn getTitle", exception);
            }
            if (this.title == null) this.title = "";
        }
        return title;
    }

    /**
     * Leaves the list empty, so the content getters return "" or null.
     */
    public SbnExtNew(ITEM_TYPE type) {
        this.type = type;
    }

    public SbnExtNew(ITEM_TYPE type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public static enum ITEM_TYPE {
        NOTIFICATION,
        GROUP,
        TITLE_GROUP,
        TITLE_OLD
    }

    public ArrayList<StatusBarNotification> getList() {
        return list;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPostTime() {
        return postTime;
    }

    public ITEM_TYPE getType() {
        return type;
    }

    /**
     * Replaces the list without refreshing any cached title, message or icons.
     */
    public void setList(ArrayList<StatusBarNotification> list) {
        this.list = list;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setType(ITEM_TYPE type) {
        this.type = type;
    }
}
