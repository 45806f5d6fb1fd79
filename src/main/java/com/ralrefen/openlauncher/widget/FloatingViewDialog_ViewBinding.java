/*
 * Assigns FloatingViewDialog's five text-view fields from required, type-checked lookups under a
 * source view, and nulls them on unbind. tvYes is bound to the id ending tvAgree and tvNo to the
 * id ending tvDisagree, so these field names do not match their layout ids.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FloatingViewDialog_ViewBinding implements Unbinder {
  private FloatingViewDialog target;

  public FloatingViewDialog_ViewBinding(FloatingViewDialog target, View source) {
    this.target = target;

    target.tvDisable = Utils.findRequiredViewAsType(source, R.id.floating_view_dialog_text_tvDisable, "field 'tvDisable'", TextViewExt.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.floating_view_dialog_text_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.floating_view_dialog_text_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.floating_view_dialog_text_tvAgree, "field 'tvYes'", TextViewExt.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.floating_view_dialog_text_tvDisagree, "field 'tvNo'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FloatingViewDialog target = this.target;
    // Unbinding works once; after target has been cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDisable = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.tvYes = null;
    target.tvNo = null;
  }
}
