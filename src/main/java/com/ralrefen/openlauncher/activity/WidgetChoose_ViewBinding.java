package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import c2.a_2;

import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.rd.PageIndicatorView;

public class WidgetChoose_ViewBinding implements Unbinder {
  private WidgetChoose target;

  public WidgetChoose_ViewBinding(WidgetChoose target, View view) {
    this.target = target;

    target.rlAll = a_2.c(view, R.id.activity_widget_choose_all, "field 'rlAll'", RelativeLayout.class);
    target.rlContent = a_2.c(view, R.id.activity_widget_choose_content, "field 'rlContent'", RelativeLayout.class);
    target.rlHeaderSearch = a_2.c(view, R.id.activity_widget_choose_header_search, "field 'rlHeaderSearch'", RelativeLayout.class);
    target.etSearch = a_2.c(view, R.id.activity_widget_choose_search_et, "field 'etSearch'", EditTextExt.class);
    target.tvCancel = a_2.c(view, R.id.activity_widget_choose_search_tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.ivClose = a_2.c(view, R.id.activity_widget_choose_search_ivClose, "field 'ivClose'", ImageView.class);
    target.ivCloseApply = a_2.c(view, R.id.activity_widget_choose_apply_ivClose, "field 'ivCloseApply'", ImageView.class);
    target.rcView = a_2.c(view, R.id.activity_widget_choose_rcView, "field 'rcView'", RecyclerView.class);
    target.rlApplyAll = a_2.c(view, R.id.activity_widget_choose_apply_all, "field 'rlApplyAll'", RelativeLayout.class);
    target.rlApplyContent = a_2.c(view, R.id.activity_widget_choose_apply_content, "field 'rlApplyContent'", RelativeLayout.class);
    target.llApply = a_2.c(view, R.id.activity_widget_choose_apply_content_tvApply, "field 'llApply'", LinearLayout.class);
    target.applyTvLabel = a_2.c(view, R.id.activity_widget_choose_apply_tvLabel, "field 'applyTvLabel'", TextViewExt.class);
    target.applyIvIcon = a_2.c(view, R.id.activity_widget_choose_apply_ivIcon, "field 'applyIvIcon'", ImageView.class);
    target.pb = a_2.c(view, R.id.activity_widget_choose_pb, "field 'pb'", ProgressBar.class);
    target.vp = a_2.c(view, R.id.activity_widget_choose_vp, "field 'vp'", ViewPager.class);
    target.pagerIndicator = a_2.c(view, R.id.activity_widget_choose_pi, "field 'pagerIndicator'", PageIndicatorView.class);
  }
}
