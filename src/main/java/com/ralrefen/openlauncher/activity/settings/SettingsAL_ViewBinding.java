/*
 * Binds the back button and the category list of SettingsAL to its fields, and clears both on
 * unbind, which can succeed only once.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SettingsAL_ViewBinding implements Unbinder {
  private SettingsAL target;

  public SettingsAL_ViewBinding(SettingsAL target, View view) {
    this.target = target;

    // tvSave is not bound; SettingsAL looks it up with findViewById when it sets the listener.
    target.llBack = Utils.findRequiredViewAsType(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.rcView = Utils.findRequiredViewAsType(view, R.id.activity_settings_al_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingsAL target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.rcView = null;
  }
}
