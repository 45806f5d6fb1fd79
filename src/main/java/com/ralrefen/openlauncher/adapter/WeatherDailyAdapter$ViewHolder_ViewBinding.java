/*
 * Copies five views of a daily forecast row into the holder: date, icon, status text, temperature
 * range and precipitation chance. Unbind clears all five.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherDailyAdapter.ViewHolder target;

    public WeatherDailyAdapter$ViewHolder_ViewBinding(WeatherDailyAdapter.ViewHolder target, View source) {
        this.target = target;
        // Every lookup throws if its id is missing or the view has another class, so all five
        // views must exist in the row layout.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvDate, "field 'tvDate'", TextViewExt.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvStatus, "field 'tvStatus'", TextViewExt.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.activity_weather_daily_item_tvTemp, "field 'tvTemp'", TextViewExt.class);
        target.tvPop = Utils.findRequiredViewAsType(source, R.id.tvPop, "field 'tvPop'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        WeatherDailyAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here without effect.
        if (target == null) return;
        this.target = null;
        target.tvDate = null;
        target.ivIcon = null;
        target.tvStatus = null;
        target.tvTemp = null;
        target.tvPop = null;
    }
}
