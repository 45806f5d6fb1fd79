/*
 * Assigns FloatingViewNotification's icon, title and message fields from required, type-checked
 * lookups by id under a source view, and nulls them on unbind. The image view is checked as
 * ImageView and the two text views as TextViewExt.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FloatingViewNotification_ViewBinding implements Unbinder {
  private FloatingViewNotification target;

  public FloatingViewNotification_ViewBinding(FloatingViewNotification target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.floating_view_notification_iv, "field 'iv'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.floating_view_notification_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.floating_view_notification_tvMsg, "field 'tvMsg'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FloatingViewNotification target = this.target;
    // target is nulled by the first unbind, so a repeated call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tvTitle = null;
    target.tvMsg = null;
  }
}
