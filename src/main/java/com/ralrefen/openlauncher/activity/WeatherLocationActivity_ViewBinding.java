/*
 * Connects WeatherLocationActivity's rcView field to the activity_weather_location_rcView view,
 * throwing if it is missing or not a RecyclerView. unbind nulls the field and can run only once.
 */
package com.ralrefen.openlauncher.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class WeatherLocationActivity_ViewBinding implements Unbinder {
  private WeatherLocationActivity target;

  public WeatherLocationActivity_ViewBinding(WeatherLocationActivity target, View source) {
    this.target = target;

    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_weather_location_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeatherLocationActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
  }
}
