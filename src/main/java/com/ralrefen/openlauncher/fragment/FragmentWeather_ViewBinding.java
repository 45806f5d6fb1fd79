package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWeather_ViewBinding implements Unbinder {
  private FragmentWeather target;

  public FragmentWeather_ViewBinding(FragmentWeather target, View source) {
    this.target = target;

    target.tvLocation = ViewBinder.bindView(source, R.id.activity_weather_detail_tvLocation, "field 'tvLocation'", TextViewExt.class);
    target.tvStatus = ViewBinder.bindView(source, R.id.activity_weather_detail_tvStatus, "field 'tvStatus'", TextViewExt.class);
    target.tvMaxMin = ViewBinder.bindView(source, R.id.activity_weather_detail_tvMaxMin, "field 'tvMaxMin'", TextViewExt.class);
    target.tvTemp = ViewBinder.bindView(source, R.id.activity_weather_detail_tvTemp, "field 'tvTemp'", TextViewExt.class);
    target.tvFeelsLike = ViewBinder.bindView(source, R.id.feelsLike_tvContent, "field 'tvFeelsLike'", TextViewExt.class);
    target.tvWind = ViewBinder.bindView(source, R.id.wind_tvContent, "field 'tvWind'", TextViewExt.class);
    target.tvHum = ViewBinder.bindView(source, R.id.hum_tvContent, "field 'tvHum'", TextViewExt.class);
    target.tvPress = ViewBinder.bindView(source, R.id.press_tvContent, "field 'tvPress'", TextViewExt.class);
    target.tvVisibility = ViewBinder.bindView(source, R.id.visibility_tvContent, "field 'tvVisibility'", TextViewExt.class);
    target.tvRain = ViewBinder.bindView(source, R.id.rain_tvContent, "field 'tvRain'", TextViewExt.class);
    target.tvAir = ViewBinder.bindView(source, R.id.air_tvContent, "field 'tvAir'", TextViewExt.class);
    target.tvAirMsg = ViewBinder.bindView(source, R.id.air_tvMsg, "field 'tvAirMsg'", TextViewExt.class);
    target.tvSunrise = ViewBinder.bindView(source, R.id.sun_tvContent, "field 'tvSunrise'", TextViewExt.class);
    target.tvSunset = ViewBinder.bindView(source, R.id.sun_tvSunset, "field 'tvSunset'", TextViewExt.class);
    target.rcHourly = ViewBinder.bindView(source, R.id.activity_weather_detail_rcHourly, "field 'rcHourly'", RecyclerView.class);
    target.rcDaily = ViewBinder.bindView(source, R.id.activity_weather_detail_rcDaily, "field 'rcDaily'", RecyclerView.class);
    target.pb = ViewBinder.bindView(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }
}
