/*
 * Binds the title row of a notification group into NotificationAdapterNew.TitleGroupViewHolder:
 * the app name, a show less area, a delete icon, and a collapse icon with its label. The
 * constructor must run before the holder touches these fields, and unbind nulls them only once.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$TitleGroupViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.TitleGroupViewHolder target;

  public NotificationAdapterNew$TitleGroupViewHolder_ViewBinding(
      NotificationAdapterNew.TitleGroupViewHolder target, View source) {
    this.target = target;

    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.notification_group_title_tvAppName, "field 'tvAppName'", TextViewExt.class);
    // The show less view must be a LinearLayout in the layout, or this lookup throws.
    target.llShowLess = Utils.findRequiredViewAsType(source, R.id.notification_group_title_showLess, "field 'llShowLess'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_group_title_ivDelete, "field 'ivDelete'", ImageView.class);
    target.ivCollapse = Utils.findRequiredViewAsType(source, R.id.notification_group_title_ivCollapse, "field 'ivCollapse'", ImageView.class);
    target.tvCollapse = Utils.findRequiredViewAsType(source, R.id.notification_group_title_tvCollapse, "field 'tvCollapse'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    NotificationAdapterNew.TitleGroupViewHolder target = this.target;
    // Fails on a repeated unbind rather than nulling the fields of an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.llShowLess = null;
    target.ivDelete = null;
    target.ivCollapse = null;
    target.tvCollapse = null;
  }
}
