package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import binding.ViewBinder;

import butterknife.Unbinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchAppsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TouchAppsAdapter.ViewHolder target;

    public TouchAppsAdapter$ViewHolder_ViewBinding(TouchAppsAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivIcon = ViewBinder.findRequiredViewAsType(source, R.id.touch_choose_app_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = ViewBinder.findRequiredViewAsType(source, R.id.touch_choose_app_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
        target.line0 = ViewBinder.findRequiredView(source, R.id.line0, "field 'line0'");
    }

    @Override
    public void unbind() {
        TouchAppsAdapter.ViewHolder target = this.target;
        if (target == null) return;
        this.target = null;
        target.ivIcon = null;
        target.tvLabel = null;
        target.line0 = null;
    }
}
