package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import c2.a_2;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsALChild_ViewBinding implements Unbinder {
  private SettingsALChild target;

  public SettingsALChild_ViewBinding(SettingsALChild target, View view) {
    this.target = target;

    target.tvTitle = a_2.c(view, R.id.activity_settings_al_child_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.llBack = a_2.c(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.rcView = a_2.c(view, R.id.activity_settings_al_child_rcView, "field 'rcView'", RecyclerView.class);
    target.all = a_2.c(view, R.id.activity_settings_al_child_all, "field 'all'", RelativeLayout.class);
    target.pb = a_2.c(view, R.id.activity_settings_al_child_pb, "field 'pb'", ProgressBar.class);
  }
}
