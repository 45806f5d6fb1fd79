package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import c2.a_2;

import com.launcher.launcher2022.R;

public class SettingsAL_ViewBinding implements Unbinder {
  private SettingsAL target;

  public SettingsAL_ViewBinding(SettingsAL target, View view) {
    this.target = target;

    target.llBack = a_2.c(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.rcView = a_2.c(view, R.id.activity_settings_al_rcView, "field 'rcView'", RecyclerView.class);
  }
}
