package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.launcher.launcher2022.R;

public class SelectThemeFragmentNew_ViewBinding implements Unbinder {
  private SelectThemeFragmentNew target;

  public SelectThemeFragmentNew_ViewBinding(SelectThemeFragmentNew target, View source) {
    this.target = target;

    target.ivPreview = ViewBinder.bindView(source, R.id.activity_select_theme_item_ivPreview, "field 'ivPreview'", ImageView.class);
    target.ivCb = ViewBinder.bindView(source, R.id.activity_select_theme_item_ivCb, "field 'ivCb'", ImageView.class);
    target.tvStyle = ViewBinder.bindView(source, R.id.activity_select_theme_item_tvStyle, "field 'tvStyle'", TextView.class);
  }
}
