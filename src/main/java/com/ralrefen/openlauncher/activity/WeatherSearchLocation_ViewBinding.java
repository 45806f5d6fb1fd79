/*
 * Connects WeatherSearchLocation's search field, result list, no-data text and progress bar to
 * their views in source. The constructor checks each view's type and stores it. unbind nulls all
 * four fields, and it can run only once.
 */
package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherSearchLocation_ViewBinding implements Unbinder {
  private WeatherSearchLocation target;

  public WeatherSearchLocation_ViewBinding(WeatherSearchLocation target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view isn't the expected type, naming the
    // quoted field.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_search_location_et, "field 'etSearch'", EditTextExt.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_search_location_rcView, "field 'rcView'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.activity_search_location_tvNoData, "field 'tvNoData'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_search_location_pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WeatherSearchLocation target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.rcView = null;
    target.tvNoData = null;
    target.pb = null;
  }
}
