/*
 * Binds the views of the SettingsAppLock screen, which include a list, a search bar with its text
 * field, and a loading frame, into that activity's fields from a given root view, and releases
 * them again in unbind. It follows the same rules as the SettingsAppLockPass binding: each lookup
 * is required and type-checked, and unbind may run only once. Because the ids and view types here
 * must agree with the layout, renaming a layout id or changing a field's view type has to be
 * matched in this class, or the constructor throws when the screen opens.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsAppLock_ViewBinding implements Unbinder {
  private SettingsAppLock target;

  /**
   * Every lookup runs against source, so the layout must already be inflated under it when this
   * constructor is called.
   */
  public SettingsAppLock_ViewBinding(SettingsAppLock target, View source) {
    this.target = target;

    target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_rcView, "field 'rcView'", RecyclerView.class);
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_all, "field 'rlAll'", RelativeLayout.class);
    target.ivResetPass = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_ivReset, "field 'ivResetPass'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_ivSearch, "field 'ivSearch'", ImageView.class);
    target.tvMsg1 = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_tv1, "field 'tvMsg1'", TextViewExt.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_search, "field 'rlSearch'", RelativeLayout.class);
    target.ivCloseSearch = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_ivClose, "field 'ivCloseSearch'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_etSearch, "field 'etSearch'", AppCompatEditText.class);
    target.tvLock = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_tvLock, "field 'tvLock'", TextViewExt.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_rlActionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    // flLoading uses an id without the activity prefix that the other ids carry, so the layout
    // must define exactly that id.
    target.flLoading = Utils.findRequiredViewAsType(source, R.id.flLoading, "field 'flLoading'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingsAppLock target = this.target;
    // Calling unbind twice throws. The target field is cleared first, so any later call sees the
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled so the activity no longer holds its views after unbinding.
    target.rcView = null;
    target.rlAll = null;
    target.ivResetPass = null;
    target.ivSearch = null;
    target.tvMsg1 = null;
    target.rlSearch = null;
    target.ivCloseSearch = null;
    target.etSearch = null;
    target.tvLock = null;
    target.tvTitle = null;
    target.flLoading = null;
  }
}
