/*
 * Assigns FloatingViewHelp's two step text views and the quoted-name view from required,
 * type-checked lookups by id under a source view, and nulls all three on unbind. A missing id or
 * wrong type fails when the binding is built.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FloatingViewHelp_ViewBinding implements Unbinder {
  private FloatingViewHelp target;

  public FloatingViewHelp_ViewBinding(FloatingViewHelp target, View source) {
    this.target = target;

    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.floating_view_help_tvStep1, "field 'tvStep1'", TextViewExt.class);
    target.tvStep1Ext = Utils.findRequiredViewAsType(source, R.id.floating_view_help_tvStep1_ext, "field 'tvStep1Ext'", TextViewExt.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.floating_view_help_tvStep2, "field 'tvStep2'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FloatingViewHelp target = this.target;
    // target is nulled by the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStep1 = null;
    target.tvStep1Ext = null;
    target.tvStep2 = null;
  }
}
