/*
 * Binds the five views of SettingsALChildSelect to its fields and clears them again. The
 * constructor looks up each id in the root view; unbind nulls the same fields and can succeed only
 * once.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsALChildSelect_ViewBinding implements Unbinder {
  private SettingsALChildSelect target;

  public SettingsALChildSelect_ViewBinding(SettingsALChildSelect target, View view) {
    this.target = target;

    // A missing id or a view of another type makes the required lookup throw an
    // IllegalStateException naming the quoted field.
    target.rcView = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_select_rcView, "field 'rcView'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_select_pb, "field 'pb'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_select_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_select_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvDone = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_child_select_tvDone, "field 'tvDone'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SettingsALChildSelect target = this.target;
    // Guards against a second unbind, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // llBack has no field here; SettingsALChildSelect finds that view itself with findViewById.
    target.rcView = null;
    target.pb = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.tvDone = null;
  }
}
