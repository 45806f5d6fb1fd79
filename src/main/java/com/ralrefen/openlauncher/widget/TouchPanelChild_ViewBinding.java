/*
 * Fills a TouchPanelChild's icon and title fields with views found by id under a source view, and
 * nulls them again on unbind.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchPanelChild_ViewBinding implements Unbinder {
  private TouchPanelChild target;

  public TouchPanelChild_ViewBinding(TouchPanelChild target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view has another class, so the layout must
    // hold both views.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.touch_panel_child_ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.touch_panel_child_tvTitle, "field 'tvTitle'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    TouchPanelChild target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
  }
}
