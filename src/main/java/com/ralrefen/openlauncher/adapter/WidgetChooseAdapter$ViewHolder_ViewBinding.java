package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WidgetChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WidgetChooseAdapter.ViewHolder target;

    public WidgetChooseAdapter$ViewHolder_ViewBinding(WidgetChooseAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.headerLine = ViewBinder.findRequiredView(view, R.id.item_widget_choose_header_line, "field 'headerLine'");
        viewHolder.ivIcon = ViewBinder.findRequiredViewAsType(view, R.id.item_widget_choose_ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvLabel = ViewBinder.findRequiredViewAsType(view, R.id.item_widget_choose_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }
}
