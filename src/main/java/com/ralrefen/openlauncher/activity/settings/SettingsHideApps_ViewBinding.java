/*
 * Binds SettingsHideApps's five view fields from the given root view, finding each required view
 * by id and casting it to the field's type. unbind sets the same fields back to null and drops the
 * binder's reference to the activity.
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

public class SettingsHideApps_ViewBinding implements Unbinder {
  private SettingsHideApps target;

  public SettingsHideApps_ViewBinding(SettingsHideApps target, View source) {
    this.target = target;

    // Each lookup is required, so a layout lacking one of these ids fails here instead of leaving
    // a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_pb, "field 'pb'", ProgressBar.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_rcView, "field 'rcView'", RecyclerView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_all, "field 'all'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingsHideApps target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llBack = null;
    target.pb = null;
    target.rcView = null;
    target.all = null;
  }
}
