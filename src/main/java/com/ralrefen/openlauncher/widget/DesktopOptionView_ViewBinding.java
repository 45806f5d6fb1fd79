/*
 * Fills DesktopOptionView's eight bound fields from a given root view and nulls them on unbind, so
 * the target holds its child views only between the two calls.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class DesktopOptionView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; while it is non-null the bindings are still in place.
     */
    private DesktopOptionView target;

    public DesktopOptionView_ViewBinding(DesktopOptionView target, View view) {
        this.target = target;

        // Lookups run in a different order from the field declarations, which does no harm since
        // each stands alone. A missing ID or wrong class fails here with the field name in the
        // message.
        target.llDelete = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_delete, "field 'llDelete'", LinearLayout.class);
        target.llHome = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_home, "field 'llHome'", LinearLayout.class);
        target.ivHome = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_ivHome, "field 'ivHome'", ImageView.class);
        target.llLock = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_lock, "field 'llLock'", LinearLayout.class);
        target.ivLock = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_ivLock, "field 'ivLock'", ImageView.class);
        target.llWidget = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_widget, "field 'llWidget'", LinearLayout.class);
        target.llWallpaper = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_wallpaper, "field 'llWallpaper'", LinearLayout.class);
        target.llSettings = Utils.findRequiredViewAsType(view, R.id.view_desktop_option_view_settings, "field 'llSettings'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the stored reference be cleared before the fields are released.
        DesktopOptionView target = this.target;
        // Calling unbind twice throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned above is nulled, in the same order.
        target.llDelete = null;
        target.llHome = null;
        target.ivHome = null;
        target.llLock = null;
        target.ivLock = null;
        target.llWidget = null;
        target.llWallpaper = null;
        target.llSettings = null;
    }
}
