/*
 * Connects SettingsHideAppsSelect's four view fields to its layout. The constructor looks up each
 * required view by id in the given root and casts it to the field's type, and unbind sets those
 * fields back to null.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsHideAppsSelect_ViewBinding implements Unbinder {
  private SettingsHideAppsSelect target;

  public SettingsHideAppsSelect_ViewBinding(SettingsHideAppsSelect target, View source) {
    this.target = target;

    target.tvApply = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_select_tvApply, "field 'tvApply'", TextViewExt.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_select_rcView, "field 'rcView'", RecyclerView.class);
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.flLoading, "field 'flLoading'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_hide_apps_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SettingsHideAppsSelect target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so after unbinding the binder holds no reference to the activity.
    this.target = null;

    target.tvApply = null;
    target.rcView = null;
    target.flLoading = null;
    target.tvTitle = null;
  }
}
