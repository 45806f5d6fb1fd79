/*
 * Connects SettingsWeather's view fields to views found under a root view, and later disconnects
 * them. The constructor looks up each id in source, checks that it is present and of the stated
 * class, and assigns it to the matching field of target. unbind sets every one of those fields
 * back to null and drops its reference to target.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsWeather_ViewBinding implements Unbinder {
    private SettingsWeather target;

    public SettingsWeather_ViewBinding(SettingsWeather target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if an id is missing or has
        // another class. The layout must therefore contain all seven views.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.llDelayTime = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_delay_time, "field 'llDelayTime'", LinearLayout.class);
        target.tvDelayTimeMsg = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_delay_time_tvMsg, "field 'tvDelayTimeMsg'", TextViewExt.class);
        target.llUnits = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_units, "field 'llUnits'", LinearLayout.class);
        target.tvUnitsMsg = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_units_tvMsg, "field 'tvUnitsMsg'", TextViewExt.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_weather_all, "field 'all'", ScrollView.class);
    }

    @Override
    public void unbind() {
        SettingsWeather target = this.target;
        // Target was cleared by the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.llDelayTime = null;
        target.tvDelayTimeMsg = null;
        target.llUnits = null;
        target.tvUnitsMsg = null;
        target.tvTitle = null;
        target.all = null;
    }
}
