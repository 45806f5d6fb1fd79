/*
 * Connects and clears SelectThemeFragmentNew's preview, check-mark and label views. All three ids
 * are required with matching types, and unbind clears the target so a second call throws.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SelectThemeFragmentNew_ViewBinding implements Unbinder {
  private SelectThemeFragmentNew target;

  public SelectThemeFragmentNew_ViewBinding(SelectThemeFragmentNew target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivPreview, "field 'ivPreview'", ImageView.class);
    target.ivCb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_ivCb, "field 'ivCb'", ImageView.class);
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_item_tvStyle, "field 'tvStyle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectThemeFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.ivCb = null;
    target.tvStyle = null;
  }
}
