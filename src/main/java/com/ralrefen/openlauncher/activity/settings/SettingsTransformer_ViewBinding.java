/*
 * Connects SettingsTransformer to its layout. The constructor finds the title, back row, pager,
 * effect list and root layout by id in source and assigns them to the activity's fields, so
 * setupAdapters can use vp and rcView right after ButterKnife.bind. A missing or mistyped view
 * makes the lookup throw, and unbind nulls the same five fields.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsTransformer_ViewBinding implements Unbinder {
  private SettingsTransformer target;

  public SettingsTransformer_ViewBinding(SettingsTransformer target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_vp, "field 'vp'", ViewPager.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_rcView, "field 'rcView'", RecyclerView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_all, "field 'all'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingsTransformer target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llBack = null;
    target.vp = null;
    target.rcView = null;
    target.all = null;
  }
}
