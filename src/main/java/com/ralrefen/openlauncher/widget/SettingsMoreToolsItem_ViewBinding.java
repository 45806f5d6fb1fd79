/*
 * Connects a SettingsMoreToolsItem to its inflated layout, writing six views into the item's
 * fields by id; unbind clears the same six and detaches the binding from the item.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsMoreToolsItem_ViewBinding implements Unbinder {
    private SettingsMoreToolsItem target;

    public SettingsMoreToolsItem_ViewBinding(SettingsMoreToolsItem target, View view) {
        this.target = target;
        target.rlAll = Utils.findRequiredViewAsType(view, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
        target.iv = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_iv, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_tv, "field 'tv'", TextViewExt.class);
        // Each typed lookup casts the view it finds to the field's class; a missing view or a view
        // of another class stops the bind with an exception.
        target.tvDes = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_tvDes, "field 'tvDes'", TextViewExt.class);
        target.line0 = Utils.findRequiredView(view, R.id.line0, "field 'line0'");
        target.ivArrow = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_ivArrow, "field 'ivArrow'", ImageView.class);


    }

    @Override
    public void unbind() {
        SettingsMoreToolsItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail at the check above instead of running
        // again.
        this.target = null;

        target.rlAll = null;
        target.iv = null;
        target.tv = null;
        target.tvDes = null;
        target.line0 = null;
        target.ivArrow = null;
    }
}
