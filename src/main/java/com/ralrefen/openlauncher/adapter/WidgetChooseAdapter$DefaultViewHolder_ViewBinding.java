package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.launcher.launcher2022.R;

public class WidgetChooseAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
    private WidgetChooseAdapter.DefaultViewHolder target;

    public WidgetChooseAdapter$DefaultViewHolder_ViewBinding(WidgetChooseAdapter.DefaultViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.llWeather = ViewBinder.findRequiredViewAsType(view, R.id.llWeather, "field 'llWeather'", LinearLayout.class);
        viewHolder.llBattery = ViewBinder.findRequiredViewAsType(view, R.id.llBattery, "field 'llBattery'", LinearLayout.class);
        viewHolder.llPhoto = ViewBinder.findRequiredViewAsType(view, R.id.llPhoto, "field 'llPhoto'", LinearLayout.class);
    }
}
