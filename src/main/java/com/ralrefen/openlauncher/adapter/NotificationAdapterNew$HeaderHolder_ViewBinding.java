/*
 * Binds the single NHeader view of a notification header row into
 * NotificationAdapterNew.HeaderHolder and clears it on unbind, which throws if called a second
 * time.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralrefen.openlauncher.widget.NHeader;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$HeaderHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.HeaderHolder target;

  public NotificationAdapterNew$HeaderHolder_ViewBinding(NotificationAdapterNew.HeaderHolder target, View source) {
    this.target = target;

    // Throws if the layout has no nHeader or if that view is not an NHeader.
    target.nHeader = Utils.findRequiredViewAsType(source, R.id.nHeader, "field 'nHeader'", NHeader.class);
  }

  @Override
  public void unbind() {
    NotificationAdapterNew.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nHeader = null;
  }
}
