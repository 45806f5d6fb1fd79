package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ALSearchAdapter.ViewHolder target;

    public ALSearchAdapter$ViewHolder_ViewBinding(ALSearchAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.rlApp = ViewBinder.findRequiredViewAsType(view, R.id.rlApp, "field 'rlApp'", RelativeLayout.class);
        viewHolder.ivIcon = ViewBinder.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvHeader = ViewBinder.findRequiredViewAsType(view, R.id.tvHeader, "field 'tvHeader'", TextViewExt.class);
        viewHolder.tvLabel = ViewBinder.findRequiredViewAsType(view, R.id.tvLabel, "field 'tvLabel'", TextViewExt.class);
        viewHolder.line0 = ViewBinder.findRequiredView(view, R.id.line0, "field 'line0'");
    }
}
