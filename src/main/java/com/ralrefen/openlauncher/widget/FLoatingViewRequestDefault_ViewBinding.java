/*
 * Links FLoatingViewRequestDefault's three view fields to views found by id under a source view,
 * and clears them again on unbind. Each lookup is required and type-checked, so a missing id or
 * wrong view type fails here instead of leaving a null field.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FLoatingViewRequestDefault_ViewBinding implements Unbinder {
  private FLoatingViewRequestDefault target;

  public FLoatingViewRequestDefault_ViewBinding(FLoatingViewRequestDefault target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.floating_view_request_default_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.floating_view_request_default_tvOk, "field 'tvOk'", TextViewExt.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.floating_view_request_default_ivClose, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    FLoatingViewRequestDefault target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvOk = null;
    target.ivClose = null;
  }
}
