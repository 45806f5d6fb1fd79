/*
 * Binds the row container, icon, letter header, label and separator line of an app search result
 * into its holder, and clears all five on unbind.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ALSearchAdapter.ViewHolder target;

    public ALSearchAdapter$ViewHolder_ViewBinding(ALSearchAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Each typed lookup throws if the ID is missing or the view has another class. line0 is a
        // plain View because only its visibility changes.
        viewHolder.rlApp = Utils.findRequiredViewAsType(view, R.id.rlApp, "field 'rlApp'", RelativeLayout.class);
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvHeader = Utils.findRequiredViewAsType(view, R.id.tvHeader, "field 'tvHeader'", TextViewExt.class);
        viewHolder.tvLabel = Utils.findRequiredViewAsType(view, R.id.tvLabel, "field 'tvLabel'", TextViewExt.class);
        viewHolder.line0 = Utils.findRequiredView(view, R.id.line0, "field 'line0'");
    }

    @Override
    public void unbind() {
        ALSearchAdapter.ViewHolder target = this.target;
        // Unbinding a second time throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlApp = null;
        target.ivIcon = null;
        target.tvHeader = null;
        target.tvLabel = null;
        target.line0 = null;
    }
}
