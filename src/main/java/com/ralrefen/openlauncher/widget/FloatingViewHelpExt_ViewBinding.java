/*
 * Assigns FloatingViewHelpExt's three step text views from required, type-checked lookups by id
 * under a source view, and nulls them on unbind. The ids end in tv1, tv2 and tv3, which map to
 * tvStep1, tvStep2 and tvStep3.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FloatingViewHelpExt_ViewBinding implements Unbinder {
  private FloatingViewHelpExt target;

  public FloatingViewHelpExt_ViewBinding(FloatingViewHelpExt target, View source) {
    this.target = target;

    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.floating_view_help_ext_tv1, "field 'tvStep1'", TextViewExt.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.floating_view_help_ext_tv2, "field 'tvStep2'", TextViewExt.class);
    target.tvStep3 = Utils.findRequiredViewAsType(source, R.id.floating_view_help_ext_tv3, "field 'tvStep3'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FloatingViewHelpExt target = this.target;
    // target is nulled by the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStep1 = null;
    target.tvStep2 = null;
    target.tvStep3 = null;
  }
}
