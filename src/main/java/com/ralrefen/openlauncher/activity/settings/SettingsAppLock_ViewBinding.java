package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsAppLock_ViewBinding implements Unbinder {
  private SettingsAppLock target;

  public SettingsAppLock_ViewBinding(SettingsAppLock target, View source) {
    this.target = target;

    target.rcView = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_rcView, "field 'rcView'", RecyclerView.class);
    target.rlAll = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_all, "field 'rlAll'", RelativeLayout.class);
    target.ivResetPass = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_ivReset, "field 'ivResetPass'", ImageView.class);
    target.ivSearch = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_ivSearch, "field 'ivSearch'", ImageView.class);
    target.tvMsg1 = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_tv1, "field 'tvMsg1'", TextViewExt.class);
    target.rlSearch = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_search, "field 'rlSearch'", RelativeLayout.class);
    target.ivCloseSearch = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_ivClose, "field 'ivCloseSearch'", ImageView.class);
    target.etSearch = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_etSearch, "field 'etSearch'", j_2.class);
    target.tvLock = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_tvLock, "field 'tvLock'", TextViewExt.class);
    target.tvTitle = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_rlActionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.flLoading = ViewBinder.findViewAsType(source, R.id.flLoading, "field 'flLoading'", FrameLayout.class);
  }
}
