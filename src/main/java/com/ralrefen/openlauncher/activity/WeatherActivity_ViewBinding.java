/*
 * Connects WeatherActivity's ivBg, viewPager and pagerIndicator fields to the matching views in
 * source, throwing if an id is missing or has the wrong type. unbind drops the target and nulls
 * these fields, and it can run only once.
 */
package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrefen.openlauncher.widget.PagerIndicatorWeather;
import com.launcher.launcher2022.R;

public class WeatherActivity_ViewBinding implements Unbinder {
  private WeatherActivity target;

  public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
    this.target = target;

    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pagerIndicator, "field 'pagerIndicator'", PagerIndicatorWeather.class);
  }

  @Override
  public void unbind() {
    WeatherActivity target = this.target;
    // A second unbind throws, since the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.viewPager = null;
    target.pagerIndicator = null;
  }
}
