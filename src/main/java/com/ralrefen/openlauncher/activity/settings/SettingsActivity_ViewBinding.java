/*
 * Finds each SettingsActivity view by id in the given root with Utils.findRequiredViewAsType,
 * which also checks the view's type, and stores it in the matching activity field. The string
 * argument names the field for the error raised when the view is missing or has another type.
 * unbind clears the same fields and the stored target. A binding can be cleared once: a second
 * call finds target null and throws.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/**
 * Implements Unbinder, so the owner keeps this object and calls unbind to drop the view
 * references.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as already cleared.
     */
    private SettingsActivity target;

    /**
     * All lookups happen here, so a layout without one of these ids fails at once instead of on
     * first use of the field.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Each lookup is independent, so the order of these lines does not matter. Each id must
        // exist in the layout under source.
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        // The view with id drawerLayout must be a DrawerLayout or a subclass, or the type check
        // fails.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
        // TextViewExt is a custom view type, so the layout must declare that class or a subclass
        // for this id.
        target.tvSupport = Utils.findRequiredViewAsType(source, R.id.tvSupport, "field 'tvSupport'", TextViewExt.class);
        target.llMoreApps = Utils.findRequiredViewAsType(source, R.id.llMoreApps, "field 'llMoreApps'", LinearLayout.class);
        target.llMoreAppsItem = Utils.findRequiredViewAsType(source, R.id.llMoreAppsItem, "field 'llMoreAppsItem'", LinearLayout.class);
        target.llMoreTools = Utils.findRequiredViewAsType(source, R.id.llMoreTools, "field 'llMoreTools'", LinearLayout.class);
        target.llMoreToolsItem = Utils.findRequiredViewAsType(source, R.id.llMoreToolsItem, "field 'llMoreToolsItem'", LinearLayout.class);
        target.llIgGames = Utils.findRequiredViewAsType(source, R.id.llIgGames, "field 'llIgGames'", LinearLayout.class);
        // The rl rows are the settings entries. Each needs a RelativeLayout with its id in the
        // layout.
        target.rlDefault = Utils.findRequiredViewAsType(source, R.id.rlDefault, "field 'rlDefault'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
        target.rlShareNew = Utils.findRequiredViewAsType(source, R.id.rlShareNew, "field 'rlShareNew'", RelativeLayout.class);
        target.rlDesktop = Utils.findRequiredViewAsType(source, R.id.rlDesktop, "field 'rlDesktop'", RelativeLayout.class);
        target.rlControlCenter = Utils.findRequiredViewAsType(source, R.id.rlControlCenter, "field 'rlControlCenter'", RelativeLayout.class);
        target.rlTransformer = Utils.findRequiredViewAsType(source, R.id.rlTransformer, "field 'rlTransformer'", RelativeLayout.class);
        target.rlDock = Utils.findRequiredViewAsType(source, R.id.rlDock, "field 'rlDock'", RelativeLayout.class);
        target.rlNotificationCenter = Utils.findRequiredViewAsType(source, R.id.rlNotificationCenter, "field 'rlNotificationCenter'", RelativeLayout.class);
        target.rlTouch = Utils.findRequiredViewAsType(source, R.id.rlTouch, "field 'rlTouch'", RelativeLayout.class);
        target.rlWallpaper = Utils.findRequiredViewAsType(source, R.id.rlWallpaper, "field 'rlWallpaper'", RelativeLayout.class);
        target.rlAppLock = Utils.findRequiredViewAsType(source, R.id.rlAppLock, "field 'rlAppLock'", RelativeLayout.class);
        target.rlHideApps = Utils.findRequiredViewAsType(source, R.id.rlHideApps, "field 'rlHideApps'", RelativeLayout.class);
        target.rlSystemLock = Utils.findRequiredViewAsType(source, R.id.rlSystemLock, "field 'rlSystemLock'", RelativeLayout.class);
        target.rlLockScreen = Utils.findRequiredViewAsType(source, R.id.rlLockScreen, "field 'rlLockScreen'", RelativeLayout.class);
        target.rlPurchase = Utils.findRequiredViewAsType(source, R.id.rlPurchase, "field 'rlPurchase'", RelativeLayout.class);
        target.rlFAQ = Utils.findRequiredViewAsType(source, R.id.rlFAQ, "field 'rlFAQ'", RelativeLayout.class);
        target.rlRateFeedback = Utils.findRequiredViewAsType(source, R.id.rlRateFeedback, "field 'rlRateFeedback'", RelativeLayout.class);
        target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
        target.rlReset = Utils.findRequiredViewAsType(source, R.id.rlReset, "field 'rlReset'", RelativeLayout.class);
        target.rlSelectDefault = Utils.findRequiredViewAsType(source, R.id.rlSelectDefault, "field 'rlSelectDefault'", RelativeLayout.class);
        target.rlSupport = Utils.findRequiredViewAsType(source, R.id.rlSupport, "field 'rlSupport'", RelativeLayout.class);
        target.rlOthers = Utils.findRequiredViewAsType(source, R.id.rlOthers, "field 'rlOthers'", RelativeLayout.class);
        // llIgGamesItem is bound here, apart from llIgGames above; both are required.
        target.llIgGamesItem = Utils.findRequiredViewAsType(source, R.id.llIgGamesItem, "field 'llIgGamesItem'", LinearLayout.class);
        // Last lookup; a field added to SettingsActivity must be added both here and in unbind.
        target.tvApply = Utils.findRequiredViewAsType(source, R.id.tvApply, "field 'tvApply'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        // Kept in a local so the fields can still be cleared after this.target is nulled.
        SettingsActivity target = this.target;
        // A second unbind lands here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so the binding counts as cleared from this point.
        this.target = null;

        // After unbind the fields read null, so activity code that uses a view afterward gets a
        // NullPointerException.
        target.pb = null;
        target.drawerLayout = null;
        target.ivMenu = null;
        target.tvSupport = null;
        target.llMoreApps = null;
        target.llMoreAppsItem = null;
        target.llMoreTools = null;
        target.llMoreToolsItem = null;
        target.llIgGames = null;
        target.rlDefault = null;
        target.rlContent = null;
        target.rlShareNew = null;
        target.rlDesktop = null;
        target.rlControlCenter = null;
        target.rlTransformer = null;
        target.rlDock = null;
        target.rlNotificationCenter = null;
        target.rlTouch = null;
        target.rlWallpaper = null;
        target.rlAppLock = null;
        target.rlHideApps = null;
        target.rlSystemLock = null;
        target.rlLockScreen = null;
        target.rlPurchase = null;
        target.rlFAQ = null;
        target.rlRateFeedback = null;
        target.rlShare = null;
        target.rlReset = null;
        target.rlSelectDefault = null;
        target.rlSupport = null;
        target.rlOthers = null;
        target.llIgGamesItem = null;
        // All 33 fields bound in the constructor are cleared here; the two lists must stay the
        // same set.
        target.tvApply = null;
    }
}
