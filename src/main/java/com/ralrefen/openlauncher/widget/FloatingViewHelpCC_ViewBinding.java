/*
 * Fills FloatingViewHelpCC's three View fields from required lookups by id under a source view,
 * and nulls them on unbind. No type check is made, since the fields are plain View.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class FloatingViewHelpCC_ViewBinding implements Unbinder {
  private FloatingViewHelpCC target;

  public FloatingViewHelpCC_ViewBinding(FloatingViewHelpCC target, View source) {
    this.target = target;

    target.viewBg = Utils.findRequiredView(source, R.id.view_cc_bg, "field 'viewBg'");
    target.viewBgIcon0 = Utils.findRequiredView(source, R.id.view_cc_bg_icon0, "field 'viewBgIcon0'");
    target.viewBgIcon1 = Utils.findRequiredView(source, R.id.view_cc_bg_icon1, "field 'viewBgIcon1'");
  }

  @Override
  public void unbind() {
    FloatingViewHelpCC target = this.target;
    // target is cleared on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBg = null;
    target.viewBgIcon0 = null;
    target.viewBgIcon1 = null;
  }
}
