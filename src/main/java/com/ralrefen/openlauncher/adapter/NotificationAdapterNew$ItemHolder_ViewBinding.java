/*
 * Binds the twelve views of a single notification card into a NotificationAdapterNew.ItemHolder
 * and releases them in unbind. It follows the group binding but has its own ids for the
 * background, padding, title, message, icon and time. The card, small icon, options and clear
 * views use the same ids as the group layout.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$ItemHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.ItemHolder target;

  public NotificationAdapterNew$ItemHolder_ViewBinding(NotificationAdapterNew.ItemHolder target, View source) {
    this.target = target;

    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
    // themeBgItem and themePaddingTopItem are the item layout's counterparts of themeBgGroup and
    // themePaddingTopGroup.
    target.themeBg = Utils.findRequiredViewAsType(source, R.id.themeBgItem, "field 'themeBg'", ThemeBackground.class);
    target.themePaddingTopItem = Utils.findRequiredView(source, R.id.themePaddingTopItem, "field 'themePaddingTopItem'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_item_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_item_ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
    // Unlike the group card, the title, message, icon and time ids carry the notification_item
    // prefix, so the two layouts are not interchangeable.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTime, "field 'tvTime'", TextViewExt.class);
    target.themeBgOptions = Utils.findRequiredViewAsType(source, R.id.themeBgOptions, "field 'themeBgOptions'", ThemeBackground.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextViewExt.class);
    target.themeBgClear = Utils.findRequiredViewAsType(source, R.id.themeBgClear, "field 'themeBgClear'", ThemeBackground.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    NotificationAdapterNew.ItemHolder target = this.target;
    // A second unbind throws; clearing target first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the holder stops referencing the card's
    // views.
    target.rlAll = null;
    target.themeBg = null;
    target.themePaddingTopItem = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.ivIcon = null;
    target.ivIconSmall = null;
    target.tvTime = null;
    target.themeBgOptions = null;
    target.tvOptions = null;
    target.themeBgClear = null;
    target.tvClear = null;
  }
}
