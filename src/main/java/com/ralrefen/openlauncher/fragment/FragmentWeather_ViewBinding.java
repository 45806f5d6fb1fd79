/*
 * Connects FragmentWeather's seventeen view fields to the views in an inflated page and later
 * clears them. The constructor, run by ButterKnife.bind, looks up each id in source and casts it
 * to the field's type. unbind nulls the same fields so the fragment no longer holds the views.
 * Each instance serves one target and can be unbound once.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWeather_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its "already cleared" marker.
   */
  private FragmentWeather target;

  /**
   * Every lookup is required: a missing id or a view of another type throws, naming the field in
   * the message. The layout must therefore contain all seventeen ids with matching view classes.
   */
  public FragmentWeather_ViewBinding(FragmentWeather target, View source) {
    this.target = target;

    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvLocation, "field 'tvLocation'", TextViewExt.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvStatus, "field 'tvStatus'", TextViewExt.class);
    target.tvMaxMin = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvMaxMin, "field 'tvMaxMin'", TextViewExt.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvTemp, "field 'tvTemp'", TextViewExt.class);
    target.tvFeelsLike = Utils.findRequiredViewAsType(source, R.id.feelsLike_tvContent, "field 'tvFeelsLike'", TextViewExt.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.wind_tvContent, "field 'tvWind'", TextViewExt.class);
    target.tvHum = Utils.findRequiredViewAsType(source, R.id.hum_tvContent, "field 'tvHum'", TextViewExt.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.press_tvContent, "field 'tvPress'", TextViewExt.class);
    target.tvVisibility = Utils.findRequiredViewAsType(source, R.id.visibility_tvContent, "field 'tvVisibility'", TextViewExt.class);
    target.tvRain = Utils.findRequiredViewAsType(source, R.id.rain_tvContent, "field 'tvRain'", TextViewExt.class);
    target.tvAir = Utils.findRequiredViewAsType(source, R.id.air_tvContent, "field 'tvAir'", TextViewExt.class);
    target.tvAirMsg = Utils.findRequiredViewAsType(source, R.id.air_tvMsg, "field 'tvAirMsg'", TextViewExt.class);
    target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.sun_tvContent, "field 'tvSunrise'", TextViewExt.class);
    target.tvSunset = Utils.findRequiredViewAsType(source, R.id.sun_tvSunset, "field 'tvSunset'", TextViewExt.class);
    target.rcHourly = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcHourly, "field 'rcHourly'", RecyclerView.class);
    target.rcDaily = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcDaily, "field 'rcDaily'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentWeather target = this.target;
    // A second unbind throws instead of doing nothing; the marker is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.tvStatus = null;
    target.tvMaxMin = null;
    target.tvTemp = null;
    target.tvFeelsLike = null;
    target.tvWind = null;
    target.tvHum = null;
    target.tvPress = null;
    target.tvVisibility = null;
    target.tvRain = null;
    target.tvAir = null;
    target.tvAirMsg = null;
    target.tvSunrise = null;
    target.tvSunset = null;
    target.rcHourly = null;
    target.rcDaily = null;
    target.pb = null;
  }
}
