/*
 * Binds the delete icon and title text of a plain notification title row into
 * NotificationAdapterNew.TitleViewHolder and clears both on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$TitleViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.TitleViewHolder target;

  public NotificationAdapterNew$TitleViewHolder_ViewBinding(NotificationAdapterNew.TitleViewHolder target,
      View source) {
    this.target = target;

    // Either lookup throws if its id is absent or of another type, so both fields are set once the
    // constructor returns.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_title_ivDelete, "field 'ivDelete'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_title_tvTitle, "field 'tvTitle'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    NotificationAdapterNew.TitleViewHolder target = this.target;
    // Only one unbind is allowed; a second call sees a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDelete = null;
    target.tvTitle = null;
  }
}
