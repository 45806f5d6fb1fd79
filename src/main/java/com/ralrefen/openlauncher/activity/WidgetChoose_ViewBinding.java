/*
 * Wires the WidgetChoose screen's views into its fields and clears them again. The constructor
 * looks up sixteen views by id inside the given root view and casts each one to its field's type.
 * unbind nulls the same fields and drops the target, so it can succeed only once per binding.
 */
package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.rd.PageIndicatorView;

public class WidgetChoose_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the binding as already released.
   */
  private WidgetChoose target;

  /**
   * The root view must hold every id below. Butter Knife's required lookup throws an
   * IllegalStateException naming the quoted field if an id is absent or the view has another type.
   * Adding or renaming a field therefore means editing both this constructor and unbind.
   */
  public WidgetChoose_ViewBinding(WidgetChoose target, View view) {
    this.target = target;

    target.rlAll = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_all, "field 'rlAll'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_content, "field 'rlContent'", RelativeLayout.class);
    target.rlHeaderSearch = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_header_search, "field 'rlHeaderSearch'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_search_et, "field 'etSearch'", EditTextExt.class);
    target.tvCancel = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_search_tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.ivClose = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_search_ivClose, "field 'ivClose'", ImageView.class);
    target.ivCloseApply = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_ivClose, "field 'ivCloseApply'", ImageView.class);
    target.rcView = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_rcView, "field 'rcView'", RecyclerView.class);
    target.rlApplyAll = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_all, "field 'rlApplyAll'", RelativeLayout.class);
    target.rlApplyContent = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_content, "field 'rlApplyContent'", RelativeLayout.class);
    target.llApply = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_content_tvApply, "field 'llApply'", LinearLayout.class);
    target.applyTvLabel = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_tvLabel, "field 'applyTvLabel'", TextViewExt.class);
    target.applyIvIcon = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_apply_ivIcon, "field 'applyIvIcon'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_pb, "field 'pb'", ProgressBar.class);
    target.vp = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_vp, "field 'vp'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(view, R.id.activity_widget_choose_pi, "field 'pagerIndicator'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    WidgetChoose target = this.target;
    // A second call fails here rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields is what makes the guard above trip on any
    // later call.
    this.target = null;

    // Nulling every bound field lets the views be freed even while the activity object itself
    // stays reachable.
    target.rlAll = null;
    target.rlContent = null;
    target.rlHeaderSearch = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.ivClose = null;
    target.ivCloseApply = null;
    target.rcView = null;
    target.rlApplyAll = null;
    target.rlApplyContent = null;
    target.llApply = null;
    target.applyTvLabel = null;
    target.applyIvIcon = null;
    target.pb = null;
    target.vp = null;
    target.pagerIndicator = null;
  }
}
