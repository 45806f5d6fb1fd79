/*
 * Binds the separator line, the icon and the label of a widget chooser row into its holder, and
 * clears those fields on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WidgetChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WidgetChooseAdapter.ViewHolder target;

    public WidgetChooseAdapter$ViewHolder_ViewBinding(WidgetChooseAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The separator is bound as a plain View because only its visibility is toggled; the other
        // two lookups also check the view's class.
        viewHolder.headerLine = Utils.findRequiredView(view, R.id.item_widget_choose_header_line, "field 'headerLine'");
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.item_widget_choose_ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvLabel = Utils.findRequiredViewAsType(view, R.id.item_widget_choose_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        WidgetChooseAdapter.ViewHolder target = this.target;
        // Only the first unbind succeeds; later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerLine = null;
        target.ivIcon = null;
        target.tvLabel = null;
    }
}
