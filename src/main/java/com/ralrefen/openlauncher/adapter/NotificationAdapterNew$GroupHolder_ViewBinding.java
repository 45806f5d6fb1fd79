/*
 * Looks up the twelve views of a grouped notification card, including its three ThemeBackground
 * layers, and stores them in a NotificationAdapterNew.GroupHolder; unbind later sets all of them
 * back to null. Each lookup fails at once if the id is missing from the layout or the view has
 * another type, so no field is left null once construction finishes.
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

public class NotificationAdapterNew$GroupHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.GroupHolder target;

  public NotificationAdapterNew$GroupHolder_ViewBinding(NotificationAdapterNew.GroupHolder target, View source) {
    this.target = target;

    // rlAll and ivIconSmall use the same ids as the single item card, so both layouts must keep
    // those ids.
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
    target.themeBg = Utils.findRequiredViewAsType(source, R.id.themeBgGroup, "field 'themeBg'", ThemeBackground.class);
    // The top padding view is fetched untyped because the holder keeps it as a plain View.
    target.themePaddingTopGroup = Utils.findRequiredView(source, R.id.themePaddingTopGroup, "field 'themePaddingTopGroup'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_group_ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_group_tvMsg, "field 'tvMsg'", TextViewExt.class);
    // The options and clear controls each have a themed background plus a label, bound as separate
    // fields.
    target.themeBgOptions = Utils.findRequiredViewAsType(source, R.id.themeBgOptions, "field 'themeBgOptions'", ThemeBackground.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextViewExt.class);
    target.themeBgClear = Utils.findRequiredViewAsType(source, R.id.themeBgClear, "field 'themeBgClear'", ThemeBackground.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    NotificationAdapterNew.GroupHolder target = this.target;
    // Guards against a second unbind; target is nulled before the fields so that this check holds
    // on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This order mirrors the constructor; a field added there needs a matching null here so its
    // view is released.
    target.rlAll = null;
    target.themeBg = null;
    target.themePaddingTopGroup = null;
    target.ivIcon = null;
    target.ivIconSmall = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvMsg = null;
    target.themeBgOptions = null;
    target.tvOptions = null;
    target.themeBgClear = null;
    target.tvClear = null;
  }
}
