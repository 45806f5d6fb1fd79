package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview_ViewBinding implements Unbinder {
  private FragmentWidgetPreview target;

  public FragmentWidgetPreview_ViewBinding(FragmentWidgetPreview target, View source) {
    this.target = target;

    target.ivPreview = ViewBinder.bindView(source, R.id.fragment_widget_preview_iv, "field 'ivPreview'", ImageView.class);
    target.tvLabel = ViewBinder.bindView(source, R.id.fragment_widget_preview_tvLabel, "field 'tvLabel'", TextViewExt.class);
  }
}
