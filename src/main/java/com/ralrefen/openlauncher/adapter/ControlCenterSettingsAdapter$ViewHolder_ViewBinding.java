/*
 * Wires the item views of a control center settings row into a
 * ControlCenterSettingsAdapter.ViewHolder by looking each one up by id in the inflated source
 * view, and later clears those references. The constructor must run before the holder's fields are
 * used, and unbind may run only once.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ControlCenterSettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ControlCenterSettingsAdapter.ViewHolder target;

  public ControlCenterSettingsAdapter$ViewHolder_ViewBinding(ControlCenterSettingsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so a layout change
    // shows up when the row is bound rather than as a later null.
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_item_ivAction, "field 'ivAction'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_item_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_item_tvName, "field 'tvName'", TextViewExt.class);
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_item_icMove, "field 'ivMove'", ImageView.class);
    // line0 is fetched without a type check because the holder keeps it as a plain View.
    target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
  }

  @Override
  public void unbind() {
    ControlCenterSettingsAdapter.ViewHolder target = this.target;
    // A second unbind fails here; nulling target before the fields is what makes a repeated call
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAction = null;
    target.ivIcon = null;
    target.tvName = null;
    target.ivMove = null;
    target.line0 = null;
  }
}
