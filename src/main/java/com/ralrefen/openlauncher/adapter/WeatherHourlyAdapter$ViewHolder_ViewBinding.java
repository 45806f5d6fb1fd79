/*
 * Copies the time, icon, precipitation chance and temperature views of an hourly forecast row into
 * the holder, and clears them on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherHourlyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherHourlyAdapter.ViewHolder target;

    public WeatherHourlyAdapter$ViewHolder_ViewBinding(WeatherHourlyAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing or the view has another class, which fails
        // holder creation.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextViewExt.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvPop = Utils.findRequiredViewAsType(source, R.id.tvPop, "field 'tvPop'", TextViewExt.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        WeatherHourlyAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here without effect.
        if (target == null) return;
        this.target = null;
        target.tvTime = null;
        target.ivIcon = null;
        target.tvPop = null;
        target.tvTemp = null;
    }
}
