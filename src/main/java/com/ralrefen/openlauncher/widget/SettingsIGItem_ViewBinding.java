/*
 * Connects a SettingsIGItem to its inflated layout: the constructor looks up each bound id and
 * writes the view straight into the item's field, and unbind clears those fields again.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsIGItem_ViewBinding implements Unbinder {
    private SettingsIGItem target;

    public SettingsIGItem_ViewBinding(SettingsIGItem target, View view) {
        this.target = target;
        // Each lookup is required, so a missing id or a view of another class fails here at bind
        // time rather than later in setItem.
        target.rlAll = Utils.findRequiredViewAsType(view, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
        target.iv = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_iv, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(view, R.id.view_more_apps_item_tv, "field 'tv'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SettingsIGItem target = this.target;
        // Only one unbind per binding works; target is cleared below, so a second call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAll = null;
        target.iv = null;
        target.tv = null;
    }
}
