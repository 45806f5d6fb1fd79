/*
 * Copies the name label and thumbnail image of a theme row from the inflated view into the holder,
 * and clears both on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ThemeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemeItemAdapter.ViewHolder target;

    public ThemeItemAdapter$ViewHolder_ViewBinding(ThemeItemAdapter.ViewHolder target, View source) {
        this.target = target;
        // Either lookup throws if its id is missing or the view has another class, which fails
        // holder creation.
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        ThemeItemAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here and does nothing.
        if (target == null) return;
        this.target = null;
        target.ivThumb = null;
        target.tvName = null;
    }
}
