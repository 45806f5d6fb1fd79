/*
 * Copies the icon, label and divider line of an app picker row into the holder, and clears all
 * three on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchAppsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TouchAppsAdapter.ViewHolder target;

    public TouchAppsAdapter$ViewHolder_ViewBinding(TouchAppsAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
        // The divider is looked up as a plain View with no type check, so any view class under
        // that id works, unlike the two typed lookups above.
        target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
    }

    @Override
    public void unbind() {
        TouchAppsAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here without effect.
        if (target == null) return;
        this.target = null;
        target.ivIcon = null;
        target.tvLabel = null;
        target.line0 = null;
    }
}
