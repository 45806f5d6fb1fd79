package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsHideAppsSelect_ViewBinding implements Unbinder {
  private SettingsHideAppsSelect target;

  public SettingsHideAppsSelect_ViewBinding(SettingsHideAppsSelect target, View source) {
    this.target = target;

    target.tvApply = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_select_tvApply, "field 'tvApply'", TextViewExt.class);
    target.rcView = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_select_rcView, "field 'rcView'", RecyclerView.class);
    target.flLoading = ViewBinder.findViewAsType(source, R.id.flLoading, "field 'flLoading'", FrameLayout.class);
    target.tvTitle = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
  }

}
