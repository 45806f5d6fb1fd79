package com.ralrefen.openlauncher.adapter;

import android.view.View;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherSearchLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherSearchLocationAdapter.ViewHolder target;

    public WeatherSearchLocationAdapter$ViewHolder_ViewBinding(WeatherSearchLocationAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.tvName = ViewBinder.findRequiredViewAsType(view, R.id.item_search_location_tvName, "field 'tvName'", TextViewExt.class);
        viewHolder.tvDes = ViewBinder.findRequiredViewAsType(view, R.id.item_search_location_tvDes, "field 'tvDes'", TextViewExt.class);
    }
}
