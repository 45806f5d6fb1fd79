/*
 * Binds the five annotated views of SettingsALChild, including the llBack back button, and clears
 * them on unbind. Each required lookup throws if its id is missing or the view has another type.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsALChild_ViewBinding implements Unbinder {
  private SettingsALChild target;

  /**
   * Must run after setContentView, so that every id below exists in the given root view.
   */
  public SettingsALChild_ViewBinding(SettingsALChild target, View view) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.llBack = Utils.findRequiredViewAsType(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.rcView = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_rcView, "field 'rcView'", RecyclerView.class);
    target.all = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_all, "field 'all'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SettingsALChild target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llBack = null;
    target.rcView = null;
    target.all = null;
    target.pb = null;
  }
}
