/*
 * Connects SettingsTouchSelectAction to its layout. The constructor looks up the back icon, title
 * and list by id in source and assigns them to the activity's fields, throwing if a view is
 * missing or of the wrong type. unbind releases them again.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsTouchSelectAction_ViewBinding implements Unbinder {
  private SettingsTouchSelectAction target;

  public SettingsTouchSelectAction_ViewBinding(SettingsTouchSelectAction target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_select_action_ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_select_action_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_select_action_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingsTouchSelectAction target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rcView = null;
  }
}
