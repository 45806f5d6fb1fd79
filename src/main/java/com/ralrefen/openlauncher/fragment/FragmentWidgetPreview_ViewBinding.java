/*
 * Connects and clears FragmentWidgetPreview's two views. Both ids must exist in the layout with
 * matching types, and unbind may be called only once.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview_ViewBinding implements Unbinder {
  private FragmentWidgetPreview target;

  public FragmentWidgetPreview_ViewBinding(FragmentWidgetPreview target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_iv, "field 'ivPreview'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_tvLabel, "field 'tvLabel'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FragmentWidgetPreview target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.tvLabel = null;
  }
}
