package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import c2.a_2;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsALChildSelect_ViewBinding implements Unbinder {
  private SettingsALChildSelect target;

  public SettingsALChildSelect_ViewBinding(SettingsALChildSelect target, View view) {
    this.target = target;

    target.rcView = a_2.c(view, R.id.activity_settings_al_child_select_rcView, "field 'rcView'", RecyclerView.class);
    target.pb = a_2.c(view, R.id.activity_settings_al_child_select_pb, "field 'pb'", ProgressBar.class);
    target.tvTitle = a_2.c(view, R.id.activity_settings_al_child_select_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = a_2.c(view, R.id.activity_settings_al_child_select_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvDone = a_2.c(view, R.id.activity_settings_al_child_select_tvDone, "field 'tvDone'", TextViewExt.class);
  }
}
