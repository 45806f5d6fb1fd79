package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsMoreToolsItem_ViewBinding implements Unbinder {
    private SettingsMoreToolsItem target;

    public SettingsMoreToolsItem_ViewBinding(SettingsMoreToolsItem target, View view) {
        this.target = target;
        target.rlAll = ViewBinder.findRequiredViewAsType(view, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
        target.iv = ViewBinder.findRequiredViewAsType(view, R.id.view_more_apps_item_iv, "field 'iv'", ImageView.class);
        target.tv = ViewBinder.findRequiredViewAsType(view, R.id.view_more_apps_item_tv, "field 'tv'", TextViewExt.class);
        target.tvDes = ViewBinder.findRequiredViewAsType(view, R.id.view_more_apps_item_tvDes, "field 'tvDes'", TextViewExt.class);
        target.line0 = ViewBinder.findRequiredView(view, R.id.line0, "field 'line0'");
        target.ivArrow = ViewBinder.findRequiredViewAsType(view, R.id.view_more_apps_item_ivArrow, "field 'ivArrow'", ImageView.class);


    }


}
