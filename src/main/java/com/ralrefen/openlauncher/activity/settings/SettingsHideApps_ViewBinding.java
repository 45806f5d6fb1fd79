package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsHideApps_ViewBinding implements Unbinder {
  private SettingsHideApps target;

  public SettingsHideApps_ViewBinding(SettingsHideApps target, View source) {
    this.target = target;

    target.tvTitle = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.llBack = ViewBinder.findViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.pb = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_pb, "field 'pb'", ProgressBar.class);
    target.rcView = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_rcView, "field 'rcView'", RecyclerView.class);
    target.all = ViewBinder.findViewAsType(source, R.id.activity_settings_hide_apps_all, "field 'all'", RelativeLayout.class);
  }

}
