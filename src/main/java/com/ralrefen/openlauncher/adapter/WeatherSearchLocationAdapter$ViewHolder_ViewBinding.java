/*
 * Binds a search-location row's two text views into its holder and later releases them: the
 * constructor fills the fields, and unbind clears them once.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherSearchLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherSearchLocationAdapter.ViewHolder target;

    public WeatherSearchLocationAdapter$ViewHolder_ViewBinding(WeatherSearchLocationAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Each lookup throws if the ID is missing from the row layout or the view is not a
        // TextViewExt, so a layout change surfaces when the row is bound.
        viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.item_search_location_tvName, "field 'tvName'", TextViewExt.class);
        viewHolder.tvDes = Utils.findRequiredViewAsType(view, R.id.item_search_location_tvDes, "field 'tvDes'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        WeatherSearchLocationAdapter.ViewHolder target = this.target;
        // A second unbind call fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvDes = null;
    }
}
