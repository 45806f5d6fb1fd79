/*
 * Sets the fragment's rcView from the inflated layout when constructed and clears it on unbind.
 * ButterKnife's required lookup throws if the id is missing or the view is not a RecyclerView.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class FragmentThemeCategory_ViewBinding implements Unbinder {
  private FragmentThemeCategory target;

  public FragmentThemeCategory_ViewBinding(FragmentThemeCategory target, View source) {
    this.target = target;

    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentThemeCategory target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
  }
}
